/*
 * Lazily builds a log message that marks a command topic as loading.
 */
package com.zentero.player.presentation.setup

internal class CommandLoadingLog(private val topicName: String) : () -> String {
    override fun invoke(): String = "$topicName: loading"
}
