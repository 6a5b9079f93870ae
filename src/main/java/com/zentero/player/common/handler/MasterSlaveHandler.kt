/*
 * Starts and replaces the networking pieces of a master or slave device, using module-level
 * globals (clientCoroutineScope, clientUdp, masterServer, masterUDPServer) so each call tears down
 * the previous instances first. On the client path, a WebSocket session flow is shared in a fresh
 * scope and a new SlaveUDPClient is started. That coroutine then watches the session and calls
 * reconnect on the slave client whenever it is closed. On the master path, the server and UDP
 * server are replaced, and sendMessage passes text to the UDP server. The ViewModel must be a
 * PlaylistViewModel; otherwise the cast throws and the error is only logged.
 */
package com.zentero.player.common.handler

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.state.clientCoroutineScope
import com.zentero.player.common.state.clientUdp
import com.zentero.player.common.state.masterServer
import com.zentero.player.common.state.masterUDPServer
import com.zentero.player.data.api.MasterServer
import com.zentero.player.data.api.MasterUDPServer
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCase
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCaseImpl
import com.zentero.player.presentation.playlist.PlaylistViewModel

import util.LogMessages

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import org.java_websocket.client.WebSocketClient

/**
 * All work runs in the given ViewModel's viewModelScope, so it is cancelled when that ViewModel is
 * cleared.
 */
class MasterSlaveHandler(
    private val viewModel: ViewModel,
    private val createWsClientSessionUseCase: CreateWsClientSessionUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Replaced on every createClientSocket call and started eagerly, so the upstream flow is
     * collected at once, with null as the first value.
     */
    private var sessionState: StateFlow<WebSocketClient?>? = null

    fun createClientSocket(): Job {
        return viewModel.viewModelScope.launch {
            try {
                createLog("PlaylistViewModel", true, true) { "Creating client socket.." }

                try {
                    // Cancelling the old scope stops the previous stateIn sharing, so two session
                    // flows never run side by side.
                    clientCoroutineScope?.cancel()
                } catch (e: Exception) {
                    createLog("PlaylistViewModel") { e.toDetailedLogString() }
                }

                val baseFlow = createWsClientSessionUseCase(viewModel as PlaylistViewModel)
                // CoroutineScope adds its own Job, which gives the cancel call above something to
                // cancel on the next call.
                clientCoroutineScope = CoroutineScope(EmptyCoroutineContext)

                // Get the StateFlow version of the session
                sessionState = baseFlow.stateIn(
                    clientCoroutineScope!!,
                    SharingStarted.Eagerly,
                    null
                )

                clientUdp?.stopListening()
                // Waits one second after stopping the old listener before the new one is built
                // with the same argument.
                delay(1000)
                clientUdp = SlaveUDPClient(13503).apply {
                    startListening()
                }

                // A StateFlow never completes, so the launched job stays suspended here until its
                // scope is cancelled.
                sessionState?.collect { session ->
                    if (!currentCoroutineContext().isActive) return@collect
                    // Comparing with true also covers a null slaveClient, which skips the
                    // reconnect.
                    if (CreateWsClientSessionUseCaseImpl.slaveClient?.isClosed == true) {
                        CreateWsClientSessionUseCaseImpl.slaveClient?.reconnect()
                    }
                }

            } catch (e: Exception) {
                createLog("PlaylistViewModel", false) {
                    LogMessages.appendException(e, StringBuilder("Create Client Socket Error -> "))
                }
            }
        }
    }

    fun createServerSocket(): Job {
        return viewModel.viewModelScope.launch {
            try {
                masterServer?.stop()
                val server = MasterServer(viewModel as PlaylistViewModel)
                server.start()
                // Assigned only after start returns, so if start throws, the global still points
                // at the stopped server.
                masterServer = server
                // A failed close is logged but does not block creating the replacement.
                if (masterUDPServer != null) {
                    try {
                        masterUDPServer?.close()
                    } catch (e: Exception) {
                        createLog("PlaylistViewModel") {
                            LogMessages.appendException(e, StringBuilder("Error when close UdpServer -> "))
                        }
                    }
                }

                masterUDPServer =
                    MasterUDPServer(viewModel as PlaylistViewModel, defaultDispatcher)
            } catch (e: Exception) {
                createLog("PlaylistViewModel", false) {
                    LogMessages.appendException(e, StringBuilder("Create Server Socket Error -> "))
                }
            }
        }
    }

    fun sendMessage(message: String): Job {
        return viewModel.viewModelScope.launch(Dispatchers.IO){
            // If no UDP server has been created yet, the safe call skips the message.
            masterUDPServer?.startServer(message)
        }
    }

}
