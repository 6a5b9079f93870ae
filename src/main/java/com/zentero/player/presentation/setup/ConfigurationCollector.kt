/*
 * Applies stored configuration JSON to app-wide settings as it arrives from a flow. A value that
 * the view model recognizes as an LED login response is not parsed; it is deleted from storage
 * under the configuration key. Any other value is parsed with Gson into ConfigurationState and
 * copied into OctopusApp and ServiceConstants. Null values are ignored.
 */
package com.zentero.player.presentation.setup

import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.ConfigurationState
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class ConfigurationCollector(private val viewModel: SetupViewModel) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (currentCoroutineContext().isActive) {
            value?.let { json ->
                if (viewModel.isLedLoginResponseJson(json)) {
                    createLog(
                        "SetupViewModel",
                        false,
                        true
                    ) { RemoveLedLoginLog.invoke() }
                    viewModel.removeKeyUseCase.invoke("configuration")
                } else {
                    // Any parse or assignment failure is only logged, and fields assigned before
                    // the failure keep their new values.
                    try {
                        val conf = Gson().fromJson(json, ConfigurationState::class.java)
                        OctopusApp.STORAGE_URL = conf.resourceUrl
                        // A blank MQTT URL keeps the current MQTT_URL, while the username and
                        // password are always overwritten.
                        if (conf.mqttUrl.isNotBlank()) {
                            ServiceConstants.MQTT_URL = ServiceConstants.buildMqttUrl(conf.mqttUrl, conf.mqttPort)
                        }
                        ServiceConstants.MQTT_USERNAME = conf.mqttUsername
                        ServiceConstants.MQTT_PASSWORD = conf.mqttPassWord
                    } catch (e: Exception) {
                        createLog(
                            "SetupViewModel"
                        ) { ConfigurationLoadErrorLog(e).invoke() }
                    }
                }
            }
        }
    }
}
