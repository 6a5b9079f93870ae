/*
 * Flips the scale type each time a stored value is emitted, updating the shared static, the
 * persisted key and the user message together.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class ScaleTypeChangeCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {

    // Toggles the stored scale type between "fill" and "default"
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) {
            return
        }
        value as String?
        if (value != "fill") {
            MainViewModel.CURRENT_SCALE_TYPE = "fill"
            viewModel.putStringUseCase.invoke("SCALE_TYPE", "fill")
            viewModel._changeMessage.emit("Current SCALE_TYPE is fill")
            return
        }
        MainViewModel.CURRENT_SCALE_TYPE = "default"
        viewModel.putStringUseCase.invoke("SCALE_TYPE", "default")
        viewModel._changeMessage.emit("Current SCALE_TYPE is default")
    }
}
