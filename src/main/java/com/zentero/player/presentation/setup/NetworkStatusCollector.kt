/*
 * Forwards connectivity states to the view model. An Available report is the exception:
 * Unavailable is posted in its place and a network quality check follows.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.ConnectivityObserver
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class NetworkStatusCollector(
    private val viewModel: SetupViewModel
) : FlowCollector<ConnectivityObserver.ConnectivityState> {
    override suspend fun emit(value: ConnectivityObserver.ConnectivityState) {
        // Emissions that arrive after cancellation are dropped.
        if (!coroutineContext.isActive) return

        val available = ConnectivityObserver.ConnectivityState(
            status = ConnectivityObserver.Status.Available
        )

        // The comparison is against a state built with only its status set to Available.
        if (value == available) {
            // Unavailable is posted before checkNetworkQuality runs, so this path never posts
            // Available itself.
            val fallback = ConnectivityObserver.ConnectivityState(
                status = ConnectivityObserver.Status.Unavailable
            )
            viewModel._connectivityState.postValue(fallback)
            viewModel.checkNetworkQuality()
        } else {
            viewModel._connectivityState.postValue(value)
        }
    }
}
