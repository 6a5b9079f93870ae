/*
 * Adapts an already built install message to the message-function form by returning it unchanged.
 */
package com.zentero.player.common.state

internal class InstallSuccessMsgLog(private val msg: String) : () -> String {
    override fun invoke() = msg
}
