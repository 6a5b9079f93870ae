/*
 * Sends raw command bytes to a local server on port 5000, each call in its own IO coroutine on the
 * given scope, optionally after a delay; connection or write errors are logged rather than thrown
 * to the caller.
 */
package com.zentero.player.common.handler

import com.zentero.player.common.extensions.createLog
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhilipsCommandsHandler(
    private val viewModelScope: CoroutineScope,
) {
    fun processCommandPLSequentially(
        data: ByteArray,
        isDelayed: Boolean = false,
        spacingDelayMs: Long = 3000
    ) {
        //Send to build in server
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (isDelayed) {
                    // With the default 3000 ms, the bytes go out about three seconds after the
                    // call returns.
                    delay(spacingDelayMs)
                }

                // Opens a new connection per call, and use closes it even if the write throws.
                Socket("localhost", 5000).use { socket ->
                    val out = socket.getOutputStream()

                    out.write(data)
                    out.flush()

                    // socket.close() called automatically by use {}
                }

            } catch (e: Exception) {
                createLog("PHILIPS", isError = true) {
                    buildString {
                        append("Error when connect to server: ")
                        append(e.stackTraceToString())
                    }.toString()
                }
            }
        }
    }

    companion object
}
