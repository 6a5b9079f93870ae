/*
 * Waits out the remaining activation code window, then logs that it is over and hides the screen
 * tag in the view model.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.delay

internal class ScreenTagHider(
    private val remainingMillis: Long,
    private val viewModel: SetupViewModel
) {
    suspend fun run() {
        // A zero or negative duration returns at once without suspending.
        delay(remainingMillis)
        createLog(
            "SetupViewModel",
            message = ScreenTagWindowOverLog
        )
        viewModel._isScreenTagVisible.value = false
    }
}
