/*
 * Builds the MQTT-missing message at invoke time, so the foreground flag it includes reflects that
 * moment.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.OctopusApp

private object MqttNotFoundLog : () -> String {
    override fun invoke(): String {
        return "Mqtt not found, Not send events ! (${OctopusApp.isMainActivityOnForeground})"
    }
}
