/*
 * Callable wrapper that runs the view model's update-software check with the MQTT client it was
 * built with.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.data.api.OctopusMqtt

internal class CheckUpdateSoftwareAction(
    private val viewModel: SetupViewModel,
    private val mqtt: OctopusMqtt
) : () -> Unit {
    override fun invoke() {
        viewModel.checkUpdateSoftware(mqtt)
    }
}
