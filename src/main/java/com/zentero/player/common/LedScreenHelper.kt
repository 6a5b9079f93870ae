package com.zentero.player.common

import com.zentero.player.data.dto.SearchInfo
import java.io.IOException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

/**
 * Finds the LED controller: the terminal that the LED SDK serves over HTTPS on this device
 * (localhost:16674, where OctopusApi sends the LED login, reboot, screenshot and install calls).
 */
class LedScreenHelper {

    /**
     * Asks the terminal's HTTPS entrance on a background thread. When the terminal answers (any
     * HTTP status), [onFound] gets its address there; the terminal's serial is not known from
     * this answer, so sn stays null. When nothing answers, [onFound] is not called: callers
     * bound the search with their own timeout.
     */
    fun search(onFound: (SearchInfo) -> Unit) {
        thread(name = "LedScreenSearch", isDaemon = true) {
            if (terminalAnswers()) {
                onFound(SearchInfo(ip = LedSdkHealth.HOST, terminalEntrancePortHttps = LedSdkHealth.PORT))
            }
        }
    }

    private fun terminalAnswers(): Boolean {
        val connection = URL(TERMINAL_URL).openConnection() as HttpsURLConnection
        return try {
            // The terminal's certificate is its own: trusted for localhost only, as in ServiceModule.
            HttpsUtils.getSslSocketFactory(null, null, null)?.let { connection.sslSocketFactory = it }
            connection.hostnameVerifier = HostnameVerifier { host, _ -> host == "localhost" }
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.responseCode > 0
        } catch (e: IOException) {
            false
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TERMINAL_URL = "https://localhost:16674/terminal/"
        const val TIMEOUT_MS = 3000
    }
}
