/*
 * Forwards every Boolean emission, true or false, to the setup binder so the screen tag visibility
 * follows the latest value.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.presentation.setup.binder.SetupFragmentBinder
import kotlinx.coroutines.flow.FlowCollector

internal class ScreenTagVisibilityCollector(
    private val binder: SetupFragmentBinder
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        binder.updateScreenTagVisibility(value)
    }
}
