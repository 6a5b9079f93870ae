/*
 * Turns a pushed settings response into persisted flags, a command-state event and a stored JSON
 * copy. The caller must pass a GetSettingsResponse, because the cast on entry throws
 * ClassCastException for any other type.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.google.gson.Gson
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.presentation.MainViewModel

// Applies pushed settings: kiosk flags when present, then reports the command state and stores the settings.
internal suspend fun applyUpdateSettings(
    response: Any,
    coordinator: MqttCommandCoordinator,
    commandId: String
) {
    val settings = (response as GetSettingsResponse).toSettingResponse()
    // A null isKiosk skips this block and leaves KIOSK_MODE and AUTO_RESTART unchanged; true
    // writes "true" and "on", false writes "false" and "off".
    settings.isKiosk?.let { isKiosk ->
        MainViewModel.notifyKioskModeChanged(isKiosk)
        coordinator.putStringUseCase("KIOSK_MODE", if (isKiosk) "true" else "false")
        coordinator.putStringUseCase("AUTO_RESTART", if (isKiosk) "on" else "off")
    }

    // Observers get the converted settings tied to the command id before the JSON copy is written
    // below.
    coordinator.delegate.emitCommandState(
        CommandState(
            updateSettingsCommandState = UpdateSettingsState(
                commandId = commandId,
                settingEntity = settings
            )
        )
    )

    // The converted settings, not the raw response, are serialized with Gson under "settings".
    coordinator.putStringUseCase(
        "settings",
        Gson().toJson(settings).toString()
    )
}
