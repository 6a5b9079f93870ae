/*
 * Flips the stored SERIAL_ACTIVATION flag each time a value reaches it, keeping MainViewModel's
 * class-level copy, the stored preference and the change message in step.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * Reacts to change of SERIAL_ACTIVATION pref.
 * When the value is "false" or missing it is switched to "true", otherwise to "false"; the in-memory serial activation value
 * is set, the preference is stored and a change message is emitted.
 */
class SerialActivationCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // Compares the generic value with strings, so only the exact text "false" or null count as
        // off; "FALSE", "no" or a non-String value all take the else path and store "false".
        val isSerialFalse = value == "false" || value == null
        if (isSerialFalse) {
            MainViewModel.CURRENT_SERIAL_ACTIVATION = "true"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SERIAL_ACTIVATION", "true"
            )
            viewModel._changeMessage.emit("Current SERIAL_ACTIVATION is true")
        } else {
            MainViewModel.CURRENT_SERIAL_ACTIVATION = "false"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SERIAL_ACTIVATION", "false"
            )
            viewModel._changeMessage.emit("Current SERIAL_ACTIVATION is false")
        }
    }
}
