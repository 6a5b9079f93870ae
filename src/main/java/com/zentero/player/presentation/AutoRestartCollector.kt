/*
 * Hands each emitted auto-restart value, null included, to the view model's publishAutoRestart
 * unchanged.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class AutoRestartCollector(
    private val viewModel: MainViewModel
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        // Parsing and any default for null are left to the view model.
        viewModel.publishAutoRestart(value)
    }
}
