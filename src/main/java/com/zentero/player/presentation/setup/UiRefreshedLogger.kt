/*
 * Acts as the success callback of the UI refresh shell command, logging the result and then
 * restarting the app through the fragment's context.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog

internal class UiRefreshedLogger(private val fragment: SetupFragment) : (String) -> Unit {
    override fun invoke(msg: String) {
        createLog("SetupFragment", msgBlock = UiRefreshedSuccessMessage(msg))
        // Logging comes first so the success entry is written before the restart.
        with(DeviceInfoExtensions) { fragment.requireContext().restartApp() }
    }
}
