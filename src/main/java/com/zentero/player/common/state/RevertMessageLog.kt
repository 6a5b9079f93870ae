/*
 * Returns the stored revert output unchanged, in the message-function form that createLog takes.
 */
package com.zentero.player.common.state

internal class RevertMessageLog(private val msg: String) : () -> String {
    override fun invoke() = msg
}
