/*
 * Interprets the text output of a revert. It first logs that raw output, then sends an
 * update_software reply whose success flag comes from that text.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt

internal class RevertResultHandler(private val state: UpdateSoftwareCommandState) : (String) -> Unit {
    override fun invoke(msg: String) {
        createLog(
            "UpdateSoftwareCommandState",
            isErrorMqttLogEnabled = true,
            message = RevertMessageLog(msg)
        )
        // Any case-insensitive occurrence counts, so "Success" or "SUCCESS: done" is a success.
        // "Failure [x]" is not, and its trimmed text is put into the failure reply.
        val success = msg.contains("Success", ignoreCase = true)
        mqtt?.makeReply(
            isSucceed = success,
            commandId = state.commandId,
            command = "update_software",
            message = if (success) "WebView reverted successfully" else "WebView revert failed: ${msg.trim()}"
        )
    }
}
