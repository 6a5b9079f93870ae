/*
 * Loads stored strings by key through GetStringUseCase flows launched in viewModelScope and
 * applies them. Configuration and identity values go into shared static fields, while parsed
 * settings go to the action callback as an UpdateSettingsState. JSON is parsed with Gson, and
 * parse failures are only logged. The time zone is written back through PutStringUseCase without
 * waiting.
 */
package com.zentero.player.presentation.playlist.util

import android.app.Application
import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingsUtils(
    private val application: Application,
    private val viewModelScope: CoroutineScope,
    private val getStringUseCase: GetStringUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val setScheduleAlarmUseCase: SetScheduleAlarmUseCase,
    private val action: (UpdateSettingsState) -> Unit,
) {
    /**
     * Get Configuration Settings
     */
    fun getConfigurationSettings() {
        viewModelScope.launch {
            // Every emitted value is applied again, so later changes to the stored configuration
            // overwrite the static fields; null emissions are skipped.
            getStringUseCase.invoke("configuration").collect { result ->
                result?.let { value ->
                    try {
                        val configuration =
                            Gson().fromJson(value, ConfigurationState::class.java)
                        OctopusApp.STORAGE_URL = configuration.resourceUrl
                        // The fields are assigned one at a time, so a reader running in between
                        // can see the new URL with the old credentials.
                        ServiceConstants.MQTT_URL = ServiceConstants.buildMqttUrl(
                            configuration.mqttUrl,
                            configuration.mqttPort
                        )
                        ServiceConstants.MQTT_USERNAME = configuration.mqttUsername
                        ServiceConstants.MQTT_PASSWORD = configuration.mqttPassWord
                    } catch (e: Exception) {
                        createLog("PlaylistViewModel") { "Error when getConfigurationSettings -> $e" }
                    }
                }
            }
        }
    }

    /**
     * Get Profile UUID
     */
    fun getProfileID() {
        viewModelScope.launch {
            // Each collect suspends until its flow completes, so customer_uuid is read only after
            // the profile_uuid flow ends, and screen_tag only after that.
            getStringUseCase.invoke("profile_uuid")
                .collect { OctopusMqtt.SCREEN_ID = it }
            getStringUseCase.invoke("customer_uuid")
                .collect { OctopusMqtt.CUSTOMER_ID = it }
            getStringUseCase.invoke("screen_tag")
                .collect { OctopusMqtt.SCREEN_TAG = it }
        }
    }

    /**
     * Get Settings
     */
    fun getSettings(): Job {
        // The Job is returned so the caller can cancel or await the settings collection.
        return viewModelScope.launch {
            getStringUseCase.invoke("settings").collect { result ->
                result?.let { value ->
                    try {
                        val settings = Gson().fromJson(value, SettingEntity::class.java)
                        // A null parse result makes the !! throw; the catch below logs it, so
                        // action is not called for that value.
                        action(UpdateSettingsState(settingEntity = settings!!))
                    } catch (e: Exception) {
                        createLog("PlaylistViewModel") { "Error when getRatio -> $e" }
                    }
                }
            }
        }
    }

    /**
     * Set TimeZone ID
     */
    fun setTimeZoneId(timeZoneId: String) {
        // The write runs in its own coroutine, so this method returns before the write finishes
        // and reports no failure.
        viewModelScope.launch {
            putStringUseCase.invoke("time_zone", timeZoneId)
        }
    }

}
