package com.zentero.player.presentation.playlist

/**
 * Wraps a fixed string in the lambda form createLog takes.
 */
internal class WebViewMessageText(private val msg: String) : () -> String {
    override fun invoke(): String = msg
}
