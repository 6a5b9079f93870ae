/*
 * Returns an already built HTTP error log string as a message supplier.
 */
package com.zentero.player.presentation.playlist.adapter

private class HttpErrorLogMessage(private val logMsg: String) : () -> String {
    override fun invoke(): String = logMsg
}
