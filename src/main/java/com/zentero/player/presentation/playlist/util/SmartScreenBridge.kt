/*
 * Exposes two JavaScript-callable entry points that forward page events to Kotlin callbacks. Each
 * call is posted to the main thread, where the current page URL is checked against the origin
 * policy before the callback runs; any exception it throws is logged instead of propagated.
 */
package com.zentero.player.presentation.playlist.util

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.zentero.player.common.extensions.createLog

class SmartScreenBridge(
    private val onPageReady: () -> Unit,
    private val onTileSelected: (String) -> Unit,
    private val currentPageUrl: () -> String?
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    // Only pages allowed by the origin policy may drive the bridge callbacks.
    private fun isCallerTrusted(method: String): Boolean {
        val trusted = JsBridgeOriginPolicy.isTrustedSmartScreenPage(currentPageUrl.invoke())
        if (!trusted) {
            createLog("SmartScreenBridge", true) { "SmartScreenBridge.$method rejected from untrusted page" }
        }
        return trusted
    }

    @JavascriptInterface
    fun onPageReady() {
        mainHandler.post {
            // The trust check runs inside the posted block, so the page URL is read on the main
            // thread when the callback actually executes.
            if (!isCallerTrusted("onPageReady")) return@post
            try {
                onPageReady.invoke()
            } catch (e: Exception) {
                createLog("SmartScreenBridge", true) { "SmartScreenBridge.onPageReady failed: ${e.message}" }
            }
        }
    }

    @JavascriptInterface
    fun onTileSelected(tileId: String?) {
        // Null or blank ids are dropped silently, before any trust check or logging; the check
        // also smart-casts tileId to non-null String for the callback.
        if (tileId.isNullOrBlank()) return
        mainHandler.post {
            if (!isCallerTrusted("onTileSelected")) return@post
            try {
                onTileSelected.invoke(tileId)
            } catch (e: Exception) {
                createLog("SmartScreenBridge", true) { "SmartScreenBridge.onTileSelected failed: ${e.message}" }
            }
        }
    }

    companion object
}
