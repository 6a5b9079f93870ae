/*
 * Last step of the update chain: raises MainViewModel's restart flag from the stored
 * need_to_restart value, then removes that key.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Collects the "need_to_restart" preference.
 * When it is "true", sets the in-memory value needToRestart = true
 * and removes the 'need_to_restart' preference.
 */
class RestartFlagCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        val needToRestart = value == "true"
        if (needToRestart) {
            // update sets the state flow to true whatever it held; the flag is raised before the
            // key is removed.
            viewModel._needToRestart.update { true }
            viewModel.removeKeyUseCase("need_to_restart")
        }
    }
}
