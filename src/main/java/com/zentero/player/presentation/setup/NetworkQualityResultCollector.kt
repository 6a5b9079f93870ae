/*
 * Reacts to each network-quality result for the current Wi-Fi. On success, it remembers the SSID
 * and publishes the available connectivity state. On any non-loading failure, it publishes a Lost
 * state instead. Each outcome is logged, while a loading result changes nothing.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * The currentSSID and availableState values are fixed when the collector is built, so a new
 * network needs a new collector.
 */
class NetworkQualityResultCollector(
    private val viewModel: SetupViewModel,
    private val currentSSID: String,
    private val availableState: ConnectivityObserver.ConnectivityState
) : FlowCollector<NetworkResource<*>> {

    override suspend fun emit(status: NetworkResource<*>) {
        // Values that arrive after cancellation are ignored, so a stale check cannot overwrite a
        // newer state.
        if (!currentCoroutineContext().isActive) return
        when (status) {
            is NetworkResource.Success -> {
                // Stores the SSID under a fixed key before publishing the state, so the last good
                // network is kept even if the screen goes away.
                viewModel.putStringUseCase("LAST_CONNECTED_SSID", currentSSID)
                viewModel._connectivityState.postValue(availableState)
                createLog("SetupViewModel", success = true, message = NetworkGoodLog)
            }

            is NetworkResource.Loading -> {
                // no-op
            }

            else -> {
                // Error and any other non-success result fall here and all report Lost, whatever
                // status the observer last had.
                viewModel._connectivityState.postValue(
                    ConnectivityObserver.ConnectivityState(
                        ConnectivityObserver.Status.Lost
                    )
                )
                createLog("SetupViewModel", isError = true, message = NetworkBadLog)
            }
        }
    }
}
