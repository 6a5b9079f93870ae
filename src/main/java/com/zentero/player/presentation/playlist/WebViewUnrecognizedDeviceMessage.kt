package com.zentero.player.presentation.playlist

/**
 * One shared instance serves every log call, with fixed text.
 */
internal object WebViewUnrecognizedDeviceMessage : () -> String {
    override fun invoke(): String = "WebView is not working properly, device is not recognized!"
}
