/*
 * Formats the reason and the URL into one pipe-separated log line.
 */
package com.zentero.player.presentation.playlist.adapter

internal class WebViewGoneMessage(private val reason: String, private val url: String) : () -> String {
    override fun invoke(): String = "WebViewGone | reason=$reason | url=$url"
}
