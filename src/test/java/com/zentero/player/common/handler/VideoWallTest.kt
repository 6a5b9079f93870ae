package com.zentero.player.common.handler

import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.MasterSlaveStateHolder
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.clientUdp
import com.zentero.player.common.state.WsState
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.handshake.ServerHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** update_settings makes the device a video-wall master or slave; the other device is played by the test on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class VideoWallTest {
    private val host = AppHost()
    private val received = LinkedBlockingQueue<String>()
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun end() {
        MasterSlaveStateHolder.get().stopAllSockets(PlaybackRole.STANDALONE)
        scope.cancel()
        host.close()
    }

    private fun applySettings(json: String): PlaylistViewModel {
        val activity = host.start(MainActivity::class.java).get()
        val viewModel = ViewModelProvider(activity)[PlaylistViewModel::class.java]
        scope.launch { SlaveUDPClient.mSocketMessageState.collect { received += it } }
        val settings = Gson().fromJson(json, GetSettingsResponse::class.java).toSettingResponse()
        UpdateSettingsState(settingEntity = settings).handleSettings(activity, viewModel)
        return viewModel
    }

    private fun nextState(): WsState? {
        host.runFor(10_000) { received.isNotEmpty() }
        return received.poll(1, TimeUnit.SECONDS)?.let { Gson().fromJson(it, WsState::class.java) }
    }

    @Test
    fun slaveJoinsMasterAtMasterIpAddressAndTakesItsScene() {
        val peers = LinkedBlockingQueue<String>()
        val master = object : WebSocketServer(InetSocketAddress("127.0.0.1", 13501)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { peers += conn.remoteSocketAddress.address.hostAddress }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }.apply { isReuseAddr = true; start() }
        try {
            applySettings("""{"isMaster":false,"masterIpAddress":"127.0.0.1"}""")
            assertTrue(host.runFor(15_000) { peers.isNotEmpty() && PlaylistFragment.playbackRole.isSlave && clientUdp != null })
            val scene = Gson().toJson(WsState(3, 0, 0, 42L, true)).toByteArray()
            DatagramSocket().use { it.send(DatagramPacket(scene, scene.size, InetAddress.getByName("127.0.0.1"), 13503)) }
            assertEquals(WsState(3, 0, 0, 42L, true), nextState())
        } finally {
            master.stop()
        }
    }

    @Test
    fun masterSendsItsSceneToEachConnectedSlave() {
        val viewModel = applySettings("""{"isMaster":true,"masterIpAddress":"127.0.0.1"}""")
        val slave = object : WebSocketClient(URI("ws://127.0.0.1:13501")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        host.runFor(5_000) { runCatching { slave.connectBlocking(1, TimeUnit.SECONDS) }.getOrDefault(false) }
        assertTrue(slave.isOpen)
        host.runFor(2_000)
        viewModel.masterSlaveHandler.sendMessage(Gson().toJson(WsState(2, 0, 0, 7L, true)))
        // The slave on 127.0.0.1 gets it on 13503, where this device's own listener takes it too.
        assertEquals(WsState(2, 0, 0, 7L, true), nextState())
        assertTrue(PlaylistFragment.playbackRole.isMaster)
        slave.closeBlocking()
    }
}
