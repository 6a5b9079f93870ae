/*
 * Sends text commands to a local TCP control socket on port 1986, opening a fresh connection for
 * each command. The suspending write runs on the IO dispatcher and waits a bounded time for a
 * shared mutex, so only one command is written at once. If the lock isn't obtained in time, it
 * throws IOException.
 */
package com.zentero.player.common.handler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object VestelSocket {

    // Serializes writes to the local control socket.
    private val writeLock = Mutex()

    private fun writeCommand(command: String) {
        Socket().use { socket ->
            socket.connect(InetSocketAddress("localhost", 1986), 3_000)
            socket.soTimeout = 3_000
            DataOutputStream(socket.getOutputStream()).use { dos ->
                dos.write(command.toByteArray())
                dos.flush()
            }
        }
    }

    suspend fun write(command: String, lockWaitMs: Long = 10_000L) {
        withContext(Dispatchers.IO) {
            var locked = false
            withTimeoutOrNull(lockWaitMs) {
                writeLock.lock()
                locked = true
            }
            // The flag is set only if the lock was acquired before lockWaitMs expired; otherwise
            // the command is dropped with an error.
            if (!locked) {
                throw IOException("Vestel socket busy: '$command' not written within ${lockWaitMs}ms")
            }
            try {
                withContext(NonCancellable) { writeCommand(command) }
            } finally {
                // Unlocking in finally means a failed connect or write still frees the mutex for
                // the next caller.
                writeLock.unlock()
            }
        }
    }
}
