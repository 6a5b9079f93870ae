/*
 * Reacts to each reported network value by comparing it with the info of the currently connected
 * network. A match posts Available directly, and anything else goes to the view model's
 * verifyNetworkQuality along with that info.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.extensions.DeviceInfoExtensions
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class NetworkQualityCollector(
    private val viewModel: SetupViewModel
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Emissions that arrive after the collecting coroutine is cancelled are dropped.
        if (!coroutineContext.isActive) return

        val info = with(DeviceInfoExtensions) {
            viewModel.application.getConnectedNetworkInfo().getInfo()
        }.trim().lowercase()
        val available = ConnectivityObserver.ConnectivityState(
            status = ConnectivityObserver.Status.Available
        )

        // Case and surrounding spaces are ignored, so " WiFi " matches info "wifi". A null value
        // or empty info never matches.
        if (info.isNotEmpty() && value?.trim().equals(info.trim(), ignoreCase = true)) {
            viewModel._connectivityState.postValue(available)
        } else {
            viewModel.verifyNetworkQuality(info, available)
        }
    }
}
