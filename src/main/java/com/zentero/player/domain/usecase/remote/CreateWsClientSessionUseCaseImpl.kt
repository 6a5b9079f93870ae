/*
 * Keeps a slave WebSocket session available by trying it again on a timer and sharing the client
 * through a companion field. invoke reads the current session number and starts reconnectLoop.
 * Every 10 s that loop calls getSlaveClientSession, which reuses the cached slaveClient if one is
 * set. Otherwise it resolves an address (the local IP when master, the view model's stored IP
 * otherwise), builds a ws URL on port 13501 and connects a SlaveClient. A connected, non-stale
 * client is cached and the current folder is reloaded. A failed connect clears the cache. With no
 * address, the role drops to STANDALONE and null is emitted.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createWsUrl
import com.zentero.player.common.extensions.safeCatch
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.api.SlaveClient
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

import org.java_websocket.client.WebSocketClient

internal class CreateWsClientSessionUseCaseImpl : CreateWsClientSessionUseCase {

    companion object {
        /**
         * Shared by all instances, so a non-null value makes every later attempt reuse this client
         * instead of connecting again.
         */
        var slaveClient: WebSocketClient? = null
    }

    private fun closeStaticSlaveClient() {
        slaveClient?.let {
            it.close()
            slaveClient = null
        }
    }

    private fun connectNewSlaveClient(
        serverAddress: String,
        viewModel: PlaylistViewModel,
        session: Int
    ): WebSocketClient {
        // Connects only when the role is not standalone or SlaveClient.searchContinue is set;
        // otherwise the new client is returned unconnected and slaveClient stays as it was.
        return SlaveClient(serverAddress, viewModel, session).also { ws ->
            if (
                !PlaylistFragment.playbackRole.isStandalone ||
                SlaveClient.searchContinue
            ) {
                val ok = ws.connectBlocking()
                // A client that became stale during the blocking connect neither replaces nor
                // clears the shared one.
                if (!ws.isStale()) {
                    if (ok) {
                        viewModel.getCurrentFolder(
                            needToIncrement = false
                        )
                        slaveClient = ws
                    } else {
                        // A failed connect also drops any cached client, so the next tick builds a
                        // fresh one.
                        closeStaticSlaveClient()
                    }
                }
            }
        }
    }

    private fun getSlaveClientSession(
        viewModel: PlaylistViewModel,
        session: Int
    ): WebSocketClient? {
        // Falls through to handleMissingIp when resolveIpAddress or createWsUrl yields null.
        return slaveClient ?: resolveIpAddress()
            ?.createWsUrl(13501)
            ?.let { url -> connectNewSlaveClient(url, viewModel, session) }
            ?: handleMissingIp(viewModel)
    }

    private fun handleMissingIp(
        viewModel: PlaylistViewModel
    ): WebSocketClient? {
        createLog("CreateWsClientSessionUseCase", isConsole = true) { "Ip address is not found." }
        viewModel.getCurrentFolder(
            needToIncrement = false
        )
        // With the role set to standalone, later attempts connect only if
        // SlaveClient.searchContinue is set.
        PlaylistFragment.playbackRole = PlaybackRole.STANDALONE
        return null
    }

    private fun logError(
        e: Throwable
    ) {
        createLog(
            "CreateWsClientSessionUseCase",
            false,
            logParams = LogParams(isError = true)
        ) { e.toDetailedLogString() }
    }

    // Emits the current slave client session every 10 seconds while the collector is active
    private fun reconnectLoop(
        viewModel: PlaylistViewModel,
        session: Int
    ): Flow<WebSocketClient?> = flow {
        // A failed attempt is logged, and the next one also waits 10 s. Only the attempt is
        // caught, so the collector's exceptions and cancellation end the loop.
        while (currentCoroutineContext().isActive) {
            val client = try {
                getSlaveClientSession(viewModel, session)
            } catch (e: Exception) {
                logError(e)
                delay(10_000)
                continue
            }
            emit(client)
            delay(10_000)
        }
    }.safeCatch(
        onCatch = { e ->
            logError(e)
        }
    )

    private fun resolveIpAddress(): String? {
        return if (PlaylistFragment.playbackRole.isMaster) {
            DeviceInfoExtensions.getLocalIpAddress()
        } else {
            PlaylistViewModel.IP_ADDRESS
        }
    }

    override fun invoke(viewModel: PlaylistViewModel): Flow<WebSocketClient?> {
        // The session number is read once here, so every attempt made by this flow passes the same
        // value.
        return reconnectLoop(viewModel, SlaveClient.currentSession())
    }
}
