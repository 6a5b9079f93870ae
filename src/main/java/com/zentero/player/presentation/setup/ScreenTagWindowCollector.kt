/*
 * Reacts to the stored screen-tag window. With nothing stored it opens the window; otherwise it
 * parses the stored string into an ActivationCodeWindow and applies it.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.state.ActivationCodeWindow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class ScreenTagWindowCollector(private val viewModel: SetupViewModel) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (currentCoroutineContext().isActive) {
            if (value == null) viewModel.openScreenTagWindow()
            else viewModel.applyScreenTagWindow(ActivationCodeWindow.fromStorageString(value))
        }
    }
}
