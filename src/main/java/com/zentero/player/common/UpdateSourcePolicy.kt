package com.zentero.player.common

import com.zentero.player.OctopusApp
import java.net.URI
import java.util.Locale

/**
 * Allowlist of sources that updates may be downloaded from: https on the trusted hosts,
 * plain http only on the on-prem storage host.
 */
object UpdateSourcePolicy {

    /** Hosts on which cleartext http is allowed. */
    private fun httpHosts(): Set<String> = setOfNotNull(OctopusApp.onPremStorageHost)

    /** Hosts from which updates may be downloaded. */
    private fun trustedHosts(): Set<String> = setOfNotNull(
        "player-updates.example",
        hostOf("https://service.example/storage/android/release.apk"),
        hostOf("https://teststorage.example/uitest/"),
        hostOf(OctopusApp.STORAGE_URL)
    )

    /** Lower-cased host of [url], or null if it can't be parsed or is blank. */
    fun hostOf(url: String?): String? =
        url?.trim()?.let { runCatching { URI(it).host }.getOrNull() }?.lowercase()?.takeIf { it.isNotBlank() }

    /**
     * Whether [url] may be used as an update source.
     * Only hosts in [httpHosts] may use http; everything else needs https.
     */
    fun isTrusted(url: String, trustedHosts: Set<String>, httpHosts: Set<String>): Boolean {
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: return false
        // A URL carrying user info is refused outright, even when its host would be on the list.
        if (uri.rawUserInfo != null) return false
        val host = uri.host?.lowercase()?.takeIf { it.isNotBlank() } ?: return false
        // Entries are matched both as given and lower-cased, because the parsed host is compared
        // in lower case.
        val trustedHostList = (trustedHosts + trustedHosts.map { it.lowercase() })
        if (!trustedHostList.contains(host)) return false
        // A host match alone is not enough: https passes, http passes only for http hosts, and any
        // other or missing scheme fails.
        return when (uri.scheme?.lowercase()) {
            "https" -> true
            "http" -> {
                val httpHostList = (httpHosts + httpHosts.map { it.lowercase() })
                httpHostList.contains(host)
            }
            else -> false
        }
    }

    /** An empty url or the web view revert marker is always accepted. */
    fun isTrustedUpdateUrl(url: String): Boolean {
        // These two values are accepted before any parsing, so they never reach the host check.
        if (url.isEmpty() || url == "WEB_VIEW_REVERT") return true
        return isTrusted(url, trustedHosts(), httpHosts())
    }
}
