/*
 * Applies a settings response received with a remote command. It converts the response, records
 * the kiosk flag and notifies the main view model, then saves the whole settings object as JSON.
 * After that it sends a success reply over the shared MQTT client and tries to send a settings
 * checksum. If that client is null, neither the reply nor the checksum is sent.
 */
package com.zentero.player.presentation.setup

import com.google.gson.Gson
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.presentation.MainViewModel

internal suspend fun applySettingsCommand(
    model: SetupViewModel,
    response: GetSettingsResponse,
    commandId: String,
    topicName: String,
) {
    val settings = response.toSettingResponse()

    // The kiosk keys are written only when the flag is present, so a null flag keeps the earlier
    // stored values.
    settings.isKiosk?.let { isKioskMode ->
        val isKioskModeOnOff = if (isKioskMode) "on" else "off"
        val isKioskModeTrueFalse = if (isKioskMode) "true" else "false"

        MainViewModel.notifyKioskModeChanged(isKioskMode)

        model.putStringUseCase("KIOSK_MODE", isKioskModeTrueFalse)
        model.putStringUseCase("AUTO_RESTART", isKioskModeOnOff)
    }
    model.putStringUseCase("settings", Gson().toJson(settings).toString())

    octopusMqtt?.makeReply(true, commandId, topicName)

    // A checksum failure is logged, not rethrown, so the success reply already sent still stands.
    try {
        octopusMqtt?.handleAndSendSettingsChecksum()
    } catch (e: Exception) {
        createLog("SetupViewModel",
            isError = true,
            logString = SettingsChecksumFailureLog(e))
    }
}
