/*
 * Keeps a WebSocket link from this player to a master server and switches the shared
 * PlaylistFragment.playbackRole between SLAVE and STANDALONE as the link opens and drops. A
 * companion session counter marks clients from earlier sessions as stale, so their late callbacks
 * are ignored. While a client is current, a ping loop on the main looper sends a ping every 10
 * seconds. The loop treats a missing pong as a lost link. The timer and state flags live in the
 * companion, so every instance shares them.
 */
package com.zentero.player.data.api

import android.os.Handler
import android.os.Looper
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.state.masterServer
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCaseImpl
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.net.URI
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

/**
 * session is the counter value at construction; the client stays current only while it still
 * equals sessionId.
 */
class SlaveClient(private val serverAddress: String, private val viewModel: PlaylistViewModel, private val session: Int) :
    WebSocketClient(URI.create(serverAddress)) {

    companion object {
        /**
         * Example: a client built with session 3 becomes stale once endSession raises sessionId to
         * 4.
         */
        @Volatile
        private var sessionId: Int = 0

        /**
         * Set by a close-driven loss and cleared on open, so repeated close handling is skipped
         * while the role is no longer SLAVE.
         */
        private var timerInitiated: Boolean = false
        /**
         * Marks that a close was handled, so the next successful open may restore the SLAVE role.
         */
        private var currentClosedState: Boolean = false
        /**
         * Set to false when a ping is sent and back to true by a pong, so each tick can tell
         * whether the previous ping was answered.
         */
        private var lastPingSuccessful: Boolean = true

        private val handler = Handler(Looper.getMainLooper())
        val pingHandler = Handler(Looper.getMainLooper())

        var searchContinue = false
        fun currentSession(): Int = sessionId
        /**
         * Incrementing the counter makes every existing client stale. Clearing the handler stops
         * any ping loop that is already queued.
         */
        fun endSession() {
            sessionId += 1
            pingHandler.removeCallbacksAndMessages(null)
        }
    }

    init {
        // Java-WebSocket's own lost-connection check interval, in seconds, runs alongside the
        // custom ping loop.
        connectionLostTimeout = 30
        startPingTimer()
    }

    private fun dispatchConnectionEstablished() {
        timerInitiated = false
        viewModel.getCurrentFolder(false)
        handler.removeCallbacksAndMessages(null)
        // This also removes the loop queued by init, so onOpen must restart the timer after this
        // call.
        pingHandler.removeCallbacksAndMessages(null)

        if (currentClosedState) {
            currentClosedState = false
            // The role goes back to SLAVE after a reconnect only if this device is not acting as
            // master server.
            if (masterServer == null) {
                PlaylistFragment.playbackRole = PlaybackRole.SLAVE
            }
        }
    }

    private fun dispatchConnectionLost(fromClose: Boolean) {
        // The shared reference is cleared for every kind of loss, including errors and missed
        // pongs. Only a close goes on to change the role.
        CreateWsClientSessionUseCaseImpl.slaveClient = null

        if (!fromClose) return

        // A second close is ignored after the first one has already moved the role away from
        // SLAVE.
        if (timerInitiated && !PlaylistFragment.playbackRole.isSlave) return

        timerInitiated = true
        createLog("SlaveClient", false, true) { "dispatchConnectionLost" }
        handler.removeCallbacksAndMessages(null)

        try {
            createLog("SlaveClient", false, true) { "Signage continue " }
            currentClosedState = true
            if (PlaylistFragment.playbackRole.isSlave) {
                PlaylistFragment.playbackRole = PlaybackRole.STANDALONE
                searchContinue = true
                viewModel.getCurrentFolder(false)
            }
        } catch (e: Exception) {
            createLog(
                "SlaveClient", true, false, false, false,
                LogParams(true, null, false, true, false, null, 4000)
            ) { "Error when dispatch connection lost ${e.toDetailedLogString()} " }
        }
    }

    private fun startPingTimer() {
        pingHandler.removeCallbacksAndMessages(null)
        // lateinit lets the runnable refer to itself so it can reschedule.
        lateinit var pingRunnable: Runnable
        pingRunnable = Runnable {
            // A stale client's loop ends here without rescheduling.
            if (isStale()) return@Runnable
            if (isOpen) {
                try {
                    sendPing()

                    // No pong arrived since the previous ping.
                    if (!lastPingSuccessful) {
                        createLog("SlaveClient", false, true) { "Ping failed. Closing socket." }
                        dispatchConnectionLost(false)
                        return@Runnable
                    }
                    // Example: the tick at 10 s sends a ping and clears the flag. If no pong sets
                    // it again by the 20 s tick, the link counts as lost.
                    lastPingSuccessful = false

                } catch (e: Exception) {
                    createLog("SlaveClient", false, true) { "Ping failed: ${e.message}" }
                    dispatchConnectionLost(false)
                    return@Runnable
                }
            }
            // The loop keeps going while the socket is not open yet, so pings start once it
            // connects.
            pingHandler.postDelayed(pingRunnable, 10000L)
        }
        pingHandler.postDelayed(pingRunnable, 10000L)
    }

    private fun stopPingTimer() {
        pingHandler.removeCallbacksAndMessages(null)
    }

    override fun onWebsocketPong(conn: WebSocket?, f: Framedata?) {
        lastPingSuccessful = true
    }

    fun isStale(): Boolean {
        return session != sessionId
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        // A connection that completes after its session has ended is closed instead of taking over
        // the role.
        if (isStale()) {
            close()
            return
        }

        dispatchConnectionEstablished()
        if (!PlaylistFragment.playbackRole.isMaster) {
            PlaylistFragment.playbackRole = PlaybackRole.SLAVE
        }
        searchContinue = false
        lastPingSuccessful = true
        // This comes after dispatchConnectionEstablished, which has just cleared the shared ping
        // handler.
        startPingTimer()
        createLog(
            "SlaveClient", false, true, false, false,
            LogParams(true, null, false, false, false, null, 4000)
        ) { "onOpen: $serverAddress ${handshakedata?.httpStatusMessage}" }
    }

    override fun onMessage(message: String?) {
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        if (isStale()) return

        createLog(
            "SlaveClient", false, true, false, false,
            LogParams(true, null, false, false, false, null, 4000)
        ) { "On Close -> code: $code reason: $reason" }
        dispatchConnectionLost(true)
        // This clears every ping runnable queued on the shared handler, not only this client's.
        stopPingTimer()
    }

    override fun onError(ex: Exception?) {
        if (isStale()) return

        createLog(
            "SlaveClient", false, true, false, false,
            LogParams(true, null, false, false, false, null, 4000)
        ) { "On Error : ${ex?.toDetailedLogString()}" }
        dispatchConnectionLost(false)
        stopPingTimer()

    }
}
