/*
 * Reports a rejected URL, keeping only its first 80 characters; shorter URLs appear whole.
 */
package com.zentero.player.presentation.playlist.adapter

internal class RejectedUrlMessage(private val targetUrl: String) : () -> String {
    override fun invoke(): String = "Web item url rejected (not http/https): ${targetUrl.take(80)}"
}
