/*
 * Singleton function object returning a fixed message that WebView failed on an unrecognized
 * device.
 */
package com.zentero.player.presentation.setup

internal object WebViewNotRecognizedLambda : () -> String {
    override fun invoke(): String = "WebView is not working properly, device is not recognized!"
}
