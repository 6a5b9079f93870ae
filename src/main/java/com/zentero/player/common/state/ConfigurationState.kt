/*
 * Connection settings for resource storage and MQTT; each default is read from app-wide constants
 * when an instance is created without that argument.
 */
package com.zentero.player.common.state

import com.zentero.player.OctopusApp
import com.zentero.player.common.ServiceConstants

data class ConfigurationState(
    val resourceUrl: String = OctopusApp.STORAGE_URL,
    val mqttUrl: String = ServiceConstants.createMqttBaseUrl(),
    val mqttPort: String = ServiceConstants.MQTT_PORT,
    val mqttUsername: String = ServiceConstants.MQTT_USERNAME,
    val mqttPassWord: String = ServiceConstants.MQTT_PASSWORD,
)
