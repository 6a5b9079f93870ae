package com.zentero.player.presentation.playlist.util

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.zentero.player.common.extensions.createLog

/**
 * JavaScript interface of the partner's login page: the page hands over the retailer id and the
 * password it signed in with, and the player keeps them for its own partner session.
 */
class IddaaLoginBridge(
    private val onCredentials: (String?, String?) -> Unit,
    private val currentPageUrl: () -> String?
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun saveLoginCredentials(retailerId: String?, password: String?) {
        // JavaScript calls this on a WebView background thread, so the work is posted to the main
        // thread, where the page URL is read.
        mainHandler.post {
            // Only the partner's own login page may hand over credentials.
            if (!JsBridgeOriginPolicy.isTrustedLoginPage(currentPageUrl.invoke())) {
                createLog("IddaaLoginBridge", true) { "IddaaLoginBridge.saveLoginCredentials rejected from untrusted page" }
                return@post
            }
            try {
                onCredentials.invoke(retailerId, password)
            } catch (e: Exception) {
                createLog("IddaaLoginBridge", true) { "IddaaLoginBridge.saveLoginCredentials failed: ${e.message}" }
            }
        }
    }
}
