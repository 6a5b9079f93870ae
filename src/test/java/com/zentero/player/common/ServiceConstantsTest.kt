package com.zentero.player.common

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceConstantsTest {

    private val defaultUrl = ServiceConstants.MQTT_URL

    @After
    fun restore() {
        ServiceConstants.MQTT_URL = defaultUrl
    }

    @Test
    fun settingsScreenShowsTheStoredBrokerWithoutItsPort() {
        ServiceConstants.MQTT_URL = ServiceConstants.buildMqttUrl("tcp://broker.example", "8883")
        assertEquals("tcp://broker.example:8883", ServiceConstants.MQTT_URL)
        assertEquals("tcp://broker.example", ServiceConstants.createMqttBaseUrl())
        // A URL without a port keeps its scheme separator.
        ServiceConstants.MQTT_URL = "tcp://broker.example"
        assertEquals("tcp://broker.example", ServiceConstants.createMqttBaseUrl())
    }
}
