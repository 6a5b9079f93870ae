/*
 * Lazily builds a log message that marks a command topic as succeeded.
 */
package com.zentero.player.presentation.setup

internal class CommandSuccessLog(private val topicName: String) : () -> String {
    override fun invoke(): String = "$topicName: Success"
}
