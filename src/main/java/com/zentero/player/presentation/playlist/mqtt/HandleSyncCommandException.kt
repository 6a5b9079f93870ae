/*
 * Lazily builds a prefixed SYNC-failure log message from the caught exception when invoked.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleSyncCommandException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("SYNC command exception: "))
}
