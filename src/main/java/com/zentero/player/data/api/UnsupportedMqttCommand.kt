package com.zentero.player.data.api

/**
 * Answers MQTT commands that are not supported with a failed reply and an explanatory message.
 */
object UnsupportedMqttCommand {
    fun message(command: String): String {
        return "Unsupported command: $command"
    }

    /**
     * Always replies with false, echoing the id and command with the rejection message.
     */
    fun reject(
        commandId: String,
        command: String,
        reply: (Boolean, String?, String?, String?) -> Unit
    ) {
        reply(false, commandId, command, message(command))
    }
}
