/*
 * Sends a text message over UDP to every slave the WebSocket master has connected. The socket is
 * bound to local port 13502. startServer sends one datagram per peer IP from
 * MasterServer.livePeers to port 13503, off the caller's thread on defaultDispatcher within the
 * view model's scope.
 */
package com.zentero.player.data.api

import androidx.lifecycle.viewModelScope
import com.zentero.player.common.extensions.createLog
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class MasterUDPServer(
    private val viewModel: PlaylistViewModel,
    private val defaultDispatcher: CoroutineDispatcher
) : DatagramSocket(InetSocketAddress(13502)) {

    companion object

    fun startServer(message: String) {
        // Runs in viewModelScope, so no send starts after the view model is cleared.
        viewModel.viewModelScope.launch(defaultDispatcher) {
            // One try covers the whole loop, so a failure on one peer skips every peer after it;
            // with no peers, nothing is sent.
            try {
                // Encoded once as UTF-8 and reused for every datagram.
                val buffer = message.toByteArray()

                // Her Ip ye istek gönderilir.
                MasterServer.livePeers().forEach { host ->
                    send(
                        DatagramPacket(
                            buffer, buffer.size,
                            InetAddress.getByName(host),
                            13503
                        )
                    )
                }
            } catch (e: Exception) {
                createLog(tag = "MasterUDPServer", isError = true) {
                    "Error when startServer -> ${e.message}"
                }
            }
        }
    }
}
