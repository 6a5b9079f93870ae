/*
 * Flips SHOULD_SHOW_DIALOG between "true" and "false" on each value received, updating
 * MainViewModel's class-level copy before the stored preference; unlike the other toggles, it
 * emits no change message.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * React to values from preferences. Toggles the SHOULD_SHOW_DIALOG preference and its in-memory value.
 */
class ShouldShowDialogCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // Only the exact string "true" selects the false branch; null, "false" or any other value
        // stores "true".
        val isShouldShowDialogNotAllowed = value == "true"
        if (isShouldShowDialogNotAllowed) {
            MainViewModel.CURRENT_SHOULD_SHOW_DIALOG = "false"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SHOULD_SHOW_DIALOG", "false"
            )
        } else {
            MainViewModel.CURRENT_SHOULD_SHOW_DIALOG = "true"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SHOULD_SHOW_DIALOG", "true"
            )
        }
    }
}
