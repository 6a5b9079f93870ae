/*
 * Classifies a URL as a trusted login page, by delegating to the partner base URL check, or as a
 * trusted smart-screen page, by matching one bundled asset path exactly.
 */
package com.zentero.player.presentation.playlist.util

import com.zentero.player.common.extensions.isValidPartnerBaseUrl

object JsBridgeOriginPolicy {

    fun isTrustedLoginPage(url: String?): Boolean =
        isValidPartnerBaseUrl(url)

    fun isTrustedSmartScreenPage(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // Compare without fragment and query.
        val path = url.substringBefore('#').substringBefore('?')
        return path == "file:///android_asset/iddaa_tv_welcome.html"
    }
}
