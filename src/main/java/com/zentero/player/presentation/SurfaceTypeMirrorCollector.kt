/*
 * Mirrors each emitted surface type into the shared MainViewModel.CURRENT_SURFACE_TYPE. A null
 * value becomes the string "texture_view", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class SurfaceTypeMirrorCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_SURFACE_TYPE = value ?: "texture_view"
    }
}
