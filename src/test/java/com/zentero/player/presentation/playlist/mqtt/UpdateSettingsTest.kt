package com.zentero.player.presentation.playlist.mqtt

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentero.player.AppHost
import com.zentero.player.OctopusApp
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.setup.SetupFragment
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * update_settings published as the CMS does (QoS 2 on device_<tag>, through the broker that .ci/run
 * starts) while the started app shows the playlist screen; replies are read on the same topic.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateSettingsTest {

    private val host = AppHost().apply { grantPermissions() }
    private val cms = MqttClient("tcp://127.0.0.1:1883", "cms_${UUID.randomUUID()}", MemoryPersistence())
    private val replies = CopyOnWriteArrayList<JsonObject>()
    private lateinit var tag: String

    @After
    fun end() {
        if (cms.isConnected) cms.disconnect()
        host.close()
    }

    private fun stored(key: String) = runBlocking { DataStoreRepositoryImpl(host.app).getString(key).first() }

    private fun send(id: String, payload: String) = cms.publish(
        "device_$tag",
        """{"screen_uuid":"$tag","screen_id":"p1","command_id":"$id","command":"update_settings","payload":$payload}""".toByteArray(),
        2, false
    )

    /** The answers to [id] that came back on device_<tag> within [ms]. */
    private fun answers(id: String, ms: Long = 10_000): List<JsonObject> {
        val mine = { replies.filter { it.get("command_id")?.asString == id && it.has("response") }.map { it.getAsJsonObject("response") } }
        host.runFor(ms) { mine().isNotEmpty() }
        return mine()
    }

    @Test
    fun newTimeZoneIsAppliedStoredAnsweredOnceAndRestartsThePlayer() {
        host.launch()
        assertTrue("setup screen", host.runFor(30_000) { host.currentScreen() is SetupFragment && octopusMqtt != null })
        (host.currentScreen() as SetupFragment).viewModel.postNeedToRedirect()
        assertTrue("playlist screen", host.runFor(15_000) { host.currentScreen() is PlaylistFragment && octopusMqtt?.isConnected() == true })
        // The client subscribes to its topic once connected; commands come after that.
        host.runFor(1_000)
        tag = stored("screen_tag")!!
        cms.connect()
        cms.subscribe("device_$tag", 1) { _, m -> replies += JsonParser.parseString(String(m.payload)).asJsonObject }
        val display = """"orientation":"deg_0","positionAndSize":{"data":{"isFullScreen":true}},"advanced":{"lift_and_learn_enabled":"off"},"time_zone":"Asia/Tokyo""""

        // Without a ratio the settings are refused with their fault, and nothing is kept.
        send("u1", "{$display}")
        assertEquals("Invalid: Ratio json format error!", answers("u1").single().get("message").asString)
        assertNull(stored("time_zone"))
        assertNull(stored("settings"))

        send("u2", """{$display,"ratio":{"width":1920,"height":1080}}""")
        assertFalse(answers("u2").single().get("error").asBoolean)
        assertTrue("restarted", host.runFor(10_000) { AppHost.restarts == 1 })
        assertEquals(1, answers("u2", 0).size)
        assertEquals("Asia/Tokyo", stored("time_zone"))
        assertTrue(stored("settings").orEmpty().contains("Asia/Tokyo"))
        // The restarted player takes the stored zone as its own.
        assertTrue(host.runFor(5_000) { OctopusApp.currentTimeZoneId.id == "Asia/Tokyo" })
    }
}
