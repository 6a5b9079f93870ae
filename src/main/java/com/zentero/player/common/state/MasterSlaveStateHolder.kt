/*
 * Holds the live networking objects for the master and slave playback roles: the master WebSocket
 * and UDP servers, plus the slave's coroutine scope and UDP client. These are kept in volatile
 * fields, so a read on any thread sees the latest assignment. stopAllSockets tears both roles down
 * in order. It first ends the slave session, then stops the master servers, then clears the
 * MasterServer handler queue. get() resolves the instance through a Hilt entry point on the
 * singleton component, so code outside injection can reach it.
 */
package com.zentero.player.common.state

import com.zentero.player.OctopusApp
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.api.MasterServer
import com.zentero.player.data.api.MasterUDPServer
import com.zentero.player.data.api.SlaveClient
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCaseImpl
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.java_websocket.server.WebSocketServer

class MasterSlaveStateHolder() {
    @Volatile
    var masterServer: WebSocketServer? = null

    @Volatile
    var clientCoroutineScope: CoroutineScope? = null

    @Volatile
    var clientUdp: SlaveUDPClient? = null

    @Volatile
    var masterUDPServer: MasterUDPServer? = null

    fun stopAllSockets(newRole: PlaybackRole) {
        // Must be read before masterServer is cleared below, because stopSlaveSession uses it to
        // decide whether to log.
        val wasMaster = masterServer != null
        stopSlaveSession(wasMaster = wasMaster, newRole = newRole)

        if (masterServer != null) {
            masterServer?.stop()
            masterServer = null

            // The UDP server is closed only when a WebSocket master existed.
            masterUDPServer?.close()
        }

        // Passing null removes every pending callback and message from the handler.
        MasterServer.handler.removeCallbacksAndMessages(null)
    }

    fun stopSlaveSession(wasMaster: Boolean, newRole: PlaybackRole): Boolean {
        // Captured before the teardown below nulls the scope and the client.
        val wasSlave = clientCoroutineScope != null || CreateWsClientSessionUseCaseImpl.slaveClient != null
        SlaveClient.endSession()
        clientCoroutineScope?.cancel()
        clientCoroutineScope = null
        SlaveClient.searchContinue = false
        clientUdp?.stopListening()
        CreateWsClientSessionUseCaseImpl.slaveClient?.close()
        CreateWsClientSessionUseCaseImpl.slaveClient = null
        // Example: a slave with no master server that switches to a non-slave role logs and toasts
        // once. If wasMaster is true or newRole.isSlave, nothing is logged. The return value tells
        // the caller which case happened.
        val shouldLog = wasSlave && !wasMaster && !newRole.isSlave
        if (shouldLog) {
            createLog(log = { "Slave session stopped" }, tag = "SlaveClient", isToast = true)
        }
        return shouldLog
    }

    companion object {
        fun get(): MasterSlaveStateHolder {
            return EntryPointAccessors.fromApplication(
                OctopusApp.appContext,
                MasterSlaveStateHolderEntryPoint::class.java
            ).masterSlaveStateHolder()
        }
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface MasterSlaveStateHolderEntryPoint {
        fun masterSlaveStateHolder(): MasterSlaveStateHolder
    }
}
