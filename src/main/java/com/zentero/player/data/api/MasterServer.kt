/*
 * Runs the master side of master/slave playback as a WebSocket server on port 13501 and tracks
 * which slaves are connected. Open sockets are kept in connectedClients, keyed by peer IP, and
 * MasterUDPServer reads them through livePeers to address its datagrams. Start and each new
 * connection set the role to MASTER. An error sets the shared isClosed flag and schedules the
 * server to be recreated three minutes later on the main-thread handler. The next opened
 * connection cancels that recreation and, if the flag is set, rebuilds the client socket.
 */
package com.zentero.player.data.api

import android.os.Handler
import android.os.Looper
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class MasterServer(private val viewModel: PlaylistViewModel) : WebSocketServer(InetSocketAddress(13501)) {

    init {
        // Lets port 13501 be bound again soon after an earlier server closed, as happens when the
        // delayed recreation runs.
        isReuseAddr = true
        // Seconds without a pong before the library drops a connection; startConnectionLostTimer
        // uses this value.
        connectionLostTimeout = 30
    }

    companion object {
        /**
         * Posts to the main looper, so the delayed recreation runs on the UI thread; as companion
         * members, this and isClosed are shared by every MasterServer instance.
         */
        var handler = Handler(Looper.getMainLooper())
            private set
        private var isClosed = false

        // Canlı slave bağlantıları: peer IP -> bağlantı.
        val connectedClients = ConcurrentHashMap<String, WebSocket>()

        /**
         * Returns a copy, so callers can iterate while connections open and close.
         */
        fun livePeers(): Set<String> = connectedClients.keys.toSet()

        /**
         * One entry per IP: a reconnect from the same address replaces the older socket.
         */
        fun markPeer(ip: String, conn: WebSocket) {
            connectedClients[ip] = conn
        }

        fun removePeer(ip: String, conn: WebSocket) {
            // Yalnız bu soket hâlâ o IP'ye eşlemliyse temizle (yarış/yeni bağlantı sonrası eski close).
            connectedClients.remove(ip, conn)
        }

    }

    override fun onStart() {
        // Drops any pending recreation now that a server is running.
        handler.removeCallbacksAndMessages(null)
        PlaylistFragment.setPlaybackRole(PlaybackRole.MASTER)
        viewModel.masterSlaveHandler.createClientSocket()
        createLog(tag = "MasterServer", autoInsertTimestamp = true) {
            "Master Server started!"
        }
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        dispatchConnectionEstablished()
        // A peer whose address can't be read is not tracked, so it gets no UDP messages.
        conn.peerIp()?.let { ip ->
            markPeer(ip, conn)
        }
        PlaylistFragment.setPlaybackRole(PlaybackRole.MASTER)
        createLog(tag = "MasterServer", autoInsertTimestamp = true) {
            "Open Master Server: $conn"
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        conn.peerIp()?.let { ip ->
            removePeer(ip, conn)
        }
        createLog(
            tag = "MasterServer",
            autoInsertTimestamp = true,
            logParams = LogParams(writeToTextFile = true, maxLength = 4000)
        ) {
            "$code: onClose Master Server because $reason from $conn."
        }
    }

    private fun WebSocket?.peerIp(): String? =
        this?.remoteSocketAddress?.address?.hostAddress

    override fun onMessage(conn: WebSocket, message: String) {
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        // Every error, even one with no socket, is treated as a lost connection.
        dispatchConnectionLost()
        createLog(tag = "MasterServer", isError = true) {
            " Catch Error at Master Server ->${ex.message}"
        }
        conn?.let {
            createLog(
                tag = "MasterServer",
                autoInsertTimestamp = true,
                logParams = LogParams(writeToTextFile = true, maxLength = 4000)
            ) { "Some errors like port binding failed may not be assignable to a specific websocket" }
        }
    }

    private fun dispatchConnectionEstablished() {
        createLog(
            tag = "MasterServer",
            autoInsertTimestamp = true,
            logParams = LogParams(writeToTextFile = true, maxLength = 4000)
        ) { "Dispatched connection established" }
        // Cancels the recreation scheduled by dispatchConnectionLost, because a slave has reached
        // this server again.
        handler.removeCallbacksAndMessages(null)
        // The client socket is rebuilt only after a loss; an ordinary new connection leaves it
        // alone.
        if (isClosed) {
            viewModel.masterSlaveHandler.createClientSocket()
            isClosed = false
            PlaylistFragment.setPlaybackRole(PlaybackRole.MASTER)
        }
    }

    private fun dispatchConnectionLost() {
        createLog(tag = "MasterServer", autoInsertTimestamp = true) {
            "Dispatched connection lost"
        }
        // Restarts the library's ping check with the 30-second timeout set in init.
        startConnectionLostTimer()
        isClosed = true
        viewModel.getCurrentFolder(false)
        createLog(tag = "MasterServer", autoInsertTimestamp = true) { "3min delay initiated" }
        // Clearing first keeps only one pending recreation when several errors arrive in a row.
        handler.removeCallbacksAndMessages(null)
        // 180000 ms is three minutes; after that, masterSlaveHandler builds a fresh server socket.
        handler.postDelayed({
            createLog(tag = "MasterServer", autoInsertTimestamp = true) {
                "3min delay finished. Recreate master server"
            }
            viewModel.masterSlaveHandler.createServerSocket()
        }, 180000L)
    }
}
