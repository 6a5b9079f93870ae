/*
 * Handles a successful install. It logs the installer's own message first, then replies success
 * for the state's update_software command.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt

internal class InstallResultHandler(private val state: UpdateSoftwareCommandState) : (String) -> Unit {
    override fun invoke(msg: String) {
        createLog(
            "UpdateSoftwareCommandState",
            isErrorMqttLogEnabled = true,
            message = InstallSuccessMsgLog(msg)
        )
        // The reply uses fixed text rather than the installer message and is skipped when mqtt is
        // null.
        mqtt?.makeReply(
            isSucceed = true,
            commandId = state.commandId,
            command = "update_software",
            message = "WebView updated successfully"
        )
    }
}
