/*
 * Hands each emitted kiosk mode value, null included, to the view model's publishKioskMode
 * unchanged.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class KioskModeCollector(
    private val viewModel: MainViewModel
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        // Parsing and any default for null are left to the view model.
        viewModel.publishKioskMode(value)
    }
}
