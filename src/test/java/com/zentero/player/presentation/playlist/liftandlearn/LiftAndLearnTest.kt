package com.zentero.player.presentation.playlist.liftandlearn

import android.app.DownloadManager
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.zentero.player.AppHost
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.LiftAndLearnState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Needs the broker that .ci/run starts: the Lift & Learn feed comes from the broker in the app's
 * settings, the tag's media from a local HTTP server, the storage server of its settings.
 */
@RunWith(RobolectricTestRunner::class)
class LiftAndLearnTest {
    private val host = AppHost()
    private val video = ByteArray(4096) { (it % 241).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shoe.mp4") { ex -> ex.sendResponseHeaders(200, video.size.toLong()); ex.responseBody.use { it.write(video) } }
        start()
    }
    private val storage = "http://127.0.0.1:${server.address.port}/"

    @After
    fun end() {
        host.close()
        server.stop(0)
    }

    @Test
    fun liftedTagInHubReportShowsItsMedia() {
        runBlocking {
            DataStoreRepositoryImpl(host.app).putString(
                "configuration",
                """{"resourceUrl":"$storage","mqttUrl":"tcp://127.0.0.1","mqttPort":"1883","mqttUsername":"","mqttPassWord":""}"""
            )
        }
        val activity = host.start(MainActivity::class.java).get()
        val viewModel = ViewModelProvider(activity)[PlaylistViewModel::class.java]
        viewModel.settingsUtils.getConfigurationSettings()
        assertTrue(host.runFor(5_000) { ServiceConstants.MQTT_URL == "tcp://127.0.0.1:1883" })

        val hub = "HUB${UUID.randomUUID().toString().take(6)}"
        val settings = Gson().fromJson(
            """{"advanced":{"lift_and_learn_enabled":"on"},"LiftAndLearn":[{"device_code":"$hub","sensitive":12,"timeout":30,
               "tags":[{"Mac":"AA:BB:CC:00:00:01","fullMedia":["${storage}shoe.mp4","video"]}]}]}""",
            GetSettingsResponse::class.java
        ).toSettingResponse()
        UpdateSettingsState(settingEntity = settings).handleSettings(activity, viewModel)

        // The tag's full media is downloaded and marked done once its download completes.
        val db = Room.databaseBuilder(host.app, AppDatabase::class.java, "programs").build()
        fun stored() = runBlocking { db.programsDao().getLocalMedias() }
        assertTrue(host.runFor(10_000) { stored().any { it.status == DownloadManager.STATUS_SUCCESSFUL } })
        val media = stored().single()
        assertEquals(listOf("AA:BB:CC:00:00:01", "shoe.mp4", "full_content"), listOf(media.uuid, media.fileName, media.description))
        assertArrayEquals(video, File(media.path!!).readBytes())

        val sensor = MqttClient("tcp://127.0.0.1:1883", "hub_${UUID.randomUUID()}", MemoryPersistence()).apply { connect() }
        fun report(x: Int) = sensor.publish(
            "bakelor/product/pr14/scan/items/$hub",
            """{"HubId":"$hub","Items":[{"Mac":"AA:BB:CC:00:00:01","BeaconProperties":[{"Type":3,"Values":[$x,0,0]}]}]}""".toByteArray(),
            1, false
        )
        report(0)
        host.runFor(1_000)
        report(40) // lifted: the x axis moved past the threshold
        assertTrue(host.runFor(10_000) { viewModel.liftAndLearnState.value?.activeTagItems?.isNotEmpty() == true })
        val state = viewModel.liftAndLearnState.value!!
        assertEquals(listOf("AA:BB:CC:00:00:01"), state.activeTagItems.map { it.mac })
        assertEquals(LiftAndLearnState(state.activeTagItems, listOf(media)), state)
        sensor.disconnect()
        db.close()

        // Switched off again as the CMS does, so its media and hub stay out of the next test's program.
        val off = Gson().fromJson("""{"advanced":{"lift_and_learn_enabled":"off"}}""", GetSettingsResponse::class.java)
        UpdateSettingsState(settingEntity = off.toSettingResponse()).handleSettings(activity, viewModel)
        host.runFor(1_000)
        assertTrue(UpdateSettingsState.liftAndLearnMediaEntities.isEmpty())
    }
}
