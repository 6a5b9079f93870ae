/*
 * Handles a failed revert. It replies failure for update_software with the throwable's details and
 * then logs them. Unlike the install error handler, the log is raised with isErrorMqttLogEnabled
 * rather than isErrorLogEnabled.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString

internal class RevertErrorReplyHandler(private val state: UpdateSoftwareCommandState) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // When mqtt is null there is no reply, but the log is still written.
        mqtt?.makeReply(
            isSucceed = false,
            commandId = state.commandId,
            command = "update_software",
            message = e.toDetailedLogString()
        )
        createLog(
            "UpdateSoftwareCommandState",
            isErrorMqttLogEnabled = true,
            message = RevertErrorDetailLog(e)
        )
    }
}
