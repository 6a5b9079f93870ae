package com.zentero.player.data.api

// Thông điệp log khi mqttClient.connect() ném lỗi.
internal class ConnectExceptionMessage(private val e: Exception) : () -> String {

    /**
     * A null exception message is logged as the text "null".
     */
    override fun invoke(): String = "MQTT connect exception: ${e.message}"
}
