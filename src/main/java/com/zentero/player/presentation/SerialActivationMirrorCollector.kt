/*
 * Mirrors each emitted serial activation flag into MainViewModel.CURRENT_SERIAL_ACTIVATION as
 * text. A null value becomes the string "false", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class SerialActivationMirrorCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_SERIAL_ACTIVATION = value ?: "false"
    }
}
