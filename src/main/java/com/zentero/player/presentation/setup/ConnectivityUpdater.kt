/*
 * Stores a new MQTT client and restart flag in the view model's connectivity state. When the flag
 * is set, it first reports the restart.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.handler.RebootConfirmation
import com.zentero.player.data.api.OctopusMqtt

internal class ConnectivityUpdater(private val viewModel: SetupViewModel) :
    (Boolean, OctopusMqtt) -> Unit {
    override fun invoke(afterRestart: Boolean, octopusMqtt: OctopusMqtt) {
        if (afterRestart) {
            RebootConfirmation.reportAfterRestart(
                viewModel.application,
                viewModel.applicationScope,
                octopusMqtt
            )
        }
        val old = viewModel._connectivityState.value
        // Copying keeps the existing status and other fields; with no prior state, the status is
        // assumed Available.
        val state = old?.copy(
            afterRestart = afterRestart,
            topicRequest = octopusMqtt
        ) ?: ConnectivityObserver.ConnectivityState(
            status = ConnectivityObserver.Status.Available,
            afterRestart = afterRestart,
            topicRequest = octopusMqtt
        )
        // postValue can be called from any thread, and observers receive the value later on the
        // main thread.
        viewModel._connectivityState.postValue(state)
    }
}
