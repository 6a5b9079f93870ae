package com.zentero.player.presentation.playlist.adapter

/** Injects the welcome-page smart-screen tiles into [vh]'s WebView when it is
 *  currently pointed at the local welcome page — no-op for any other page. */
internal fun pushWelcomeTiles(vh: ScreenPartitionVH) {
    // Exact match: a null ref or url, or any added query, skips.
    if (vh.webViewRef?.url == "file:///android_asset/iddaa_tv_welcome.html") {
        vh.pushSmartScreenTilesToWebView()
    }
}
