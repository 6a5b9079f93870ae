/*
 * Lazily builds a log line for a failed partner web session clear, with the throwable's detail
 * appended after the prefix.
 */
package com.zentero.player.presentation.playlist.adapter

import logging.LogMessages

private class ClearPartnerWebSessionErrorMessage(private val throwable: Throwable) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("clearPartnerWebSession failed: ")
        return LogMessages.appendThrowableDetail(throwable, builder)
    }
}
