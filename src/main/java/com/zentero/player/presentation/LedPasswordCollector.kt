/*
 * Copies each emitted LED password into the shared MainViewModel.CURRENT_LED_PASSWORD, so every
 * reader sees the latest value. A null value stores Constants.DEFAULT_LED_PASSWORD instead.
 */
package com.zentero.player.presentation

import com.zentero.player.common.Constants
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class LedPasswordCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // Drops the value once the collecting coroutine has been cancelled.
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_LED_PASSWORD = value ?: Constants.DEFAULT_LED_PASSWORD
    }
}
