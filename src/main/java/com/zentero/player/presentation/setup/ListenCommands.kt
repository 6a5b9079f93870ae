/*
 * Forwards a setup-screen call to the shared MQTT client's saved-command processing.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.state.octopusMqtt

suspend fun SetupViewModel.listenCommands(){
    // Does nothing when no MQTT client exists yet.
    octopusMqtt?.processSavedCommands()
}
