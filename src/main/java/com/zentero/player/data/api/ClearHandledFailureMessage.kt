package com.zentero.player.data.api

import kotlin.jvm.internal.Ref

// Thông điệp log sau khi thử gỡ handled mark của lệnh update_software thất bại.
internal class ClearHandledFailureMessage(
    private val cleared: Ref.BooleanRef,
    private val commandId: String,
) : () -> String {

    /**
     * cleared is read when the message is built, so the edit must finish before logging.
     */
    override fun invoke(): String =
        if (cleared.element) "update_software cmd=$commandId failed, cleared handled mark"
        else "update_software cmd=$commandId failed, handled mark belongs to another command, kept"
}
