/*
 * Classifies and normalises URL strings for WebView loading using plain string splitting, not a
 * URL parser. isLoadableWebTarget accepts one fixed bundled asset page plus anything isHttpUrl
 * accepts.
 */
package com.zentero.player.common.validation

/**
 * Central policy for deciding whether a resolved WebView target is an HTTP(S) destination.
 */
object WebUrlPolicy {

    fun isLoadableWebTarget(targetUrl: String?): Boolean =
        targetUrl == "file:///android_asset/iddaa_tv_welcome.html" ||
            isHttpUrl(targetUrl)

    fun isHttpUrl(url: String?): Boolean {
        url ?: return false
        val trimmed = url.trim()
        val schemeEndIndex = trimmed.indexOf("://")
        // Index 0, as in "://host", means an empty scheme and is rejected like a missing
        // separator.
        if (schemeEndIndex <= 0) return false
        val scheme = trimmed.substring(0, schemeEndIndex)
        if (!scheme.equals("http", ignoreCase = true) && !scheme.equals("https", ignoreCase = true)) {
            return false
        }
        val afterScheme = trimmed.substring(schemeEndIndex + "://".length)
        val authorityAndPath = afterScheme
            .substringBefore('/')
            .substringBefore('\\')
            .substringBefore('?')
            .substringBefore('#')
        val authority = authorityAndPath.substringAfterLast('@')
        val host = authority.substringBefore(':')
        return host.isNotBlank()
    }

    /**
     * Applies an http:// default only when the URL has no scheme separator.
     * URLs with other schemes or malformed characters are left unchanged.
     */
    fun withDefaultScheme(url: String?): String? {
        url ?: return null
        val trimmed = url.trim()
        if (trimmed.isEmpty() || trimmed.any { it.isWhitespace() || it.isISOControl() }) return url
        val authority = trimmed
            .substringBefore('/')
            .substringBefore('?')
            .substringBefore('#')
        if (trimmed.startsWith(authority + "//")) return url
        val hasSchemeSeparator = authority.indexOf(':').let { separatorIndex ->
            if (separatorIndex < 0) false
            else authority.substring(separatorIndex + 1).let { port ->
                port.isEmpty() || !port.all(Char::isDigit)
            }
        }
        // The unchanged path returns the original untrimmed string, but the prefixed result is
        // built from the trimmed one.
        return if (hasSchemeSeparator) url else "http://$trimmed"
    }
}
