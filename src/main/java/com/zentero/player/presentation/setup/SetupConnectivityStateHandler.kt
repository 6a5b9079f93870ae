/*
 * Turns each connectivity state into two updates on the setup screen: first the setup UI through
 * the binder and view model, then the connection status icon using the fragment's context.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.ConnectivityObserver.ConnectivityState
import com.zentero.player.presentation.setup.binder.SetupFragmentBinder

/** Handles the setup screen connectivity state changes. */
private class SetupConnectivityStateHandler(
    private val binder: SetupFragmentBinder,
    private val fragment: SetupFragment
) : (ConnectivityState) -> Unit {
    override fun invoke(state: ConnectivityState) {
        state.handleSetupConnectivity(binder, fragment.viewModel)
        // requireContext throws if the fragment is not attached when a state arrives.
        state.handleConnectionStatus(fragment.requireContext(), binder.connectionInfoIv)
    }
}
