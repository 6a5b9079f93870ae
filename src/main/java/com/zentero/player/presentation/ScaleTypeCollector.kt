/*
 * Mirrors each emitted scale type into the shared MainViewModel.CURRENT_SCALE_TYPE. A null value
 * becomes the string "default", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class ScaleTypeCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_SCALE_TYPE = value ?: "default"
    }
}
