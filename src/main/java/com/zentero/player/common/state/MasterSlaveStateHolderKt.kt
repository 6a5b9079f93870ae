/*
 * Top-level properties that forward every read and write to the holder returned by
 * MasterSlaveStateHolder.get(), so callers can use these four objects like globals. Each access
 * looks the holder up again through the Hilt entry point and works directly on its volatile
 * fields.
 */
package com.zentero.player.common.state

import com.zentero.player.data.api.MasterUDPServer
import com.zentero.player.data.api.SlaveUDPClient
import kotlinx.coroutines.CoroutineScope
import org.java_websocket.server.WebSocketServer

var masterServer: WebSocketServer?
    get() = MasterSlaveStateHolder.get().masterServer
    set(value) {
        MasterSlaveStateHolder.get().masterServer = value
    }

var clientCoroutineScope: CoroutineScope?
    get() = MasterSlaveStateHolder.get().clientCoroutineScope
    set(value) {
        MasterSlaveStateHolder.get().clientCoroutineScope = value
    }

var clientUdp: SlaveUDPClient?
    get() = MasterSlaveStateHolder.get().clientUdp
    set(value) {
        MasterSlaveStateHolder.get().clientUdp = value
    }

var masterUDPServer: MasterUDPServer?
    get() = MasterSlaveStateHolder.get().masterUDPServer
    set(value) {
        MasterSlaveStateHolder.get().masterUDPServer = value
    }
