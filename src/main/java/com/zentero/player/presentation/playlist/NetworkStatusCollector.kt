/*
 * Collects connectivity states, republishes each one to the view model's _connectivityState flow,
 * and keeps the shared PlaylistViewModel.isNetworkConnectionLost flag up to date. Unavailable,
 * Losing and Lost set the flag. The next Available clears it and calls
 * handleNetworkConnectionRestored once.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.ConnectivityObserver
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStatusCollector(private val viewModel: PlaylistViewModel) :
    FlowCollector<ConnectivityObserver.ConnectivityState> {
    override suspend fun emit(value: ConnectivityObserver.ConnectivityState) {
        // Values that arrive after the collecting coroutine is cancelled are dropped.
        if (!currentCoroutineContext().isActive) return
        viewModel._connectivityState.emit(value)
        when (value.status) {
            ConnectivityObserver.Status.Available -> {
                // The flag is read before it is cleared, so restore handling runs only on the
                // first Available after a loss and not on repeated Available states.
                val wasLost = PlaylistViewModel.isNetworkConnectionLost
                PlaylistViewModel.isNetworkConnectionLost = false
                if (wasLost) {
                    viewModel.handleNetworkConnectionRestored()
                }
            }

            ConnectivityObserver.Status.Unavailable,
            ConnectivityObserver.Status.Losing,
            ConnectivityObserver.Status.Lost -> {
                PlaylistViewModel.isNetworkConnectionLost = true
            }

            else -> Unit
        }
    }
}
