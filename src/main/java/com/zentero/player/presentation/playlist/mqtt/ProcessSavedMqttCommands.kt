/*
 * Has octopusMqtt process saved commands; a no-op while octopusMqtt is null.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.state.octopusMqtt

internal suspend fun processSavedMqttCommands() {
    octopusMqtt?.processSavedCommands()
}
