package com.zentero.player.data.api

/** Log message when MQTT message data format is invalid (validateMqttMessage false). */
internal object IncorrectDataFormatLog : () -> String {
    /**
     * Used when validateMqttMessage returns false for a qos 2 payload.
     */
    override fun invoke(): String = "Incorrect data format.".toString()
}
