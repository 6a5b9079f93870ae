/*
 * Handles a failed WebView install. It first sends a failed update_software reply that carries the
 * throwable's details under the state's command id. It then writes the same details as an error
 * log.
 */
package com.zentero.player.common.state

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString

internal class InstallErrorHandler(private val state: UpdateSoftwareCommandState) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // When mqtt is null the reply is skipped, but the log below is still written.
        mqtt?.makeReply(
            isSucceed = false,
            commandId = state.commandId,
            command = "update_software",
            message = t.toDetailedLogString()
        )
        createLog(
            "UpdateSoftwareCommandState",
            isErrorLogEnabled = true,
            message = InstallErrorDetailLog(t)
        )
    }
}
