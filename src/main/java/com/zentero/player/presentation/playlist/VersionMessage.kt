/*
 * Trims the shell's trailing newline, so output 123 plus a newline logs as WebView version: 123.
 */
package com.zentero.player.presentation.playlist

internal class VersionMessage(private val version: String) : () -> String {
    override fun invoke(): String {
        return "WebView version: " + version.trim();
    }
}
