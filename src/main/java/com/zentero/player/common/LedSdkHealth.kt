package com.zentero.player.common

import android.content.Context
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Whether the LED terminal's SDK on this device can be reached: a TCP connection to its HTTPS
 * port on 127.0.0.1:16674 (the port of the LED calls in OctopusApi) within a short timeout.
 * Blocks the calling thread for at most that timeout.
 */
object LedSdkHealth {

    internal const val HOST = "127.0.0.1"
    internal const val PORT = 16674
    private const val CONNECT_TIMEOUT_MS = 1500

    @Suppress("UNUSED_PARAMETER")
    fun isAvailable(context: Context): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT_MS) }
        true
    } catch (e: IOException) {
        false
    }
}
