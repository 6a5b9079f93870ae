/*
 * Contract for an MQTT client: connect with a success callback, subscribe with QoS defaulting to
 * 2.
 */
package com.zentero.player.data.api

interface IMqttClientManager {
    fun subscribe(topic: String, qos: Int = 2)
    fun connect(
        success: () -> Unit = {}
    )
}
