/*
 * Collects the view model's screen tag visibility flow into the binder, suspending for as long as
 * that flow keeps emitting.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.presentation.setup.binder.SetupFragmentBinder

private suspend fun SetupFragment.observeScreenTagVisibility(binder: SetupFragmentBinder) {
    viewModel.isScreenTagVisible.collect(ScreenTagVisibilityCollector(binder))
}
