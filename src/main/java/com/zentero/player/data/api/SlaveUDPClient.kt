/*
 * Listens for UDP datagrams on a fixed local port and republishes each accepted payload as a
 * String on a shared flow in the companion object. The flow is common to all instances. A
 * background coroutine loops on the blocking receive call and drops packets from any sender other
 * than the expected master IP or loopback. stopListening cancels the loop, closes the socket and
 * clears the global clientUdp reference.
 */
package com.zentero.player.data.api

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.clientUdp
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The socket binds to the given port on the wildcard address, so construction fails if the port is
 * already taken.
 */
class SlaveUDPClient(port: Int) : DatagramSocket(InetSocketAddress(port)) {
    @Volatile
    private var isListening = false

    private var listeningJob: Job? = null

    fun startListening() {
        // The guard keeps a second call from starting another receive loop on the same socket.
        if (isListening) return
        isListening = true
        listeningJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                val buffer = ByteArray(4096)
                val packet = DatagramPacket(buffer, buffer.size)
                // receive blocks, and cancelling the job does not interrupt it. Closing the socket
                // is what makes it throw and end the loop.
                while (isActive && !isClosed) {
                    try {
                        // receive shrinks length to the size of the last datagram, so it is reset
                        // here, or later packets would be cut to that size. Payloads larger than
                        // 4096 bytes are truncated.
                        packet.length = buffer.size
                        receive(packet)
                        val senderIp = packet.address?.hostAddress.orEmpty()
                        val expectedIp = PlaylistViewModel.IP_ADDRESS
                        val message = String(packet.data, 0, packet.length)

                        // The filter applies only when both addresses are known. If IP_ADDRESS is
                        // empty, every sender is accepted.
                        if (expectedIp.isNotEmpty() &&
                            senderIp.isNotEmpty() &&
                            senderIp != expectedIp &&
                            senderIp != "127.0.0.1"
                        ) {
                            createLog("SlaveUDPClient") { "Ignored packet from $senderIp (expected $expectedIp)" }
                            continue
                        }

                        // tryEmit never suspends. There is no replay and extra capacity is 64 with
                        // DROP_OLDEST, so a slow collector loses the oldest messages and late
                        // collectors miss earlier ones.
                        _mSocketMessageState.tryEmit(message)
                    } catch (e: CancellationException) {
                        // This rethrows cancellation so the generic handler below does not swallow
                        // it.
                        throw  e
                    } catch (e: Exception) {
                        // After close, the exception comes from shutdown, so the loop exits
                        // instead of logging and retrying.
                        if (!isClosed) {
                            createLog(
                                "SlaveUDPClient", false, false, false, false,
                                LogParams(false, null, false, false, true)
                            ) { "Error in receive loop -> ${e.message}" }
                            // Avoid tight loop on persistent errors.
                            delay(200)
                        } else {
                            break
                        }
                    }
                }
            } finally {
                // Resetting the flag here lets startListening run again after the loop ends by any
                // path.
                isListening = false
            }
        }
    }

    fun stopListening() {
        listeningJob?.cancel()
        listeningJob = null
        isListening = false
        try {
            // Closing the socket unblocks the pending receive so the coroutine can finish.
            close()
        } catch (e: Exception) {
            createLog("SlaveUDPClient") { "Error when stopListening -> ${e.message}" }
        }
        clientUdp = null
    }

    companion object {

        private val _mSocketMessageState = MutableSharedFlow<String>(
            replay = 0,
            extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        val mSocketMessageState = _mSocketMessageState.asSharedFlow()

        fun resetSocketMessage() {
            _mSocketMessageState.resetReplayCache()
        }
    }
}
