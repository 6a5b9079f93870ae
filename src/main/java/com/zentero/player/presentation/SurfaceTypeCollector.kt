/*
 * Alternates the surface setting between texture_view and surface_view on each value received,
 * writing the class-level copy on MainViewModel first, then the preference, then a change message
 * for observers.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * React to values from preferences. Specifically SURFACE_TYPE.
 * When the SURFACE_TYPE value is anything other than 'texture_view', switch to 'texture_view', otherwise to 'surface_view',
 * and emit a change message.
 */
class SurfaceTypeCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // Any value that is not exactly "texture_view" counts here, so null, "surface_view" or
        // unknown text all store "texture_view"; for example "surface_view" gives "texture_view",
        // while "texture_view" gives "surface_view".
        val isSurfaceViewType = value != "texture_view"
        if (isSurfaceViewType) {
            MainViewModel.CURRENT_SURFACE_TYPE = "texture_view"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SURFACE_TYPE", "texture_view"
            )
            viewModel._changeMessage.emit("Current SURFACE_TYPE is texture_view")
        } else {
            MainViewModel.CURRENT_SURFACE_TYPE = "surface_view"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "SURFACE_TYPE", "surface_view"
            )
            viewModel._changeMessage.emit("Current SURFACE_TYPE is surface_view")
        }
    }
}
