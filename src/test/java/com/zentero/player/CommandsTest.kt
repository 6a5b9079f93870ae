package com.zentero.player

import android.content.pm.PackageInfo
import androidx.room.Room
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelrotro.vsapi.VSPowerManager
import com.pelrotro.vsapi.VSServiceManager
import com.zentero.player.common.Constants
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.setup.SetupFragment
import com.zentero.player.presentation.setup.SetupViewModel
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * Commands published as the CMS does (QoS 2 on device_<tag>, through the broker that .ci/run
 * starts) to the started app while its setup screen is shown (update_extension, clear_storage and reset: its
 * playlist screen, which handles them); replies are read on the same topic.
 * The device hears its own replies there too: one reply per command shows it did not run them again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommandsTest {

    private val host = AppHost().apply { grantPermissions() }
    private val cms = MqttClient("tcp://127.0.0.1:1883", "cms_${UUID.randomUUID()}", MemoryPersistence())
    private val onDevice = LinkedBlockingQueue<JsonObject>()
    private val onScreenshots = LinkedBlockingQueue<String>()
    private lateinit var tag: String
    private val sent = mutableListOf<JsonObject>()
    private val standIns = mutableListOf<Process>()

    @After
    fun end() {
        if (cms.isConnected) cms.disconnect()
        host.close()
        standIns.forEach { it.destroy() }
        OctopusApp.IS_LED_DISPLAY = false
    }

    /** Starts a display's stand-in from stubs/; its output, once it listens. */
    private fun standIn(vararg command: String) = ProcessBuilder("python3", *command).redirectError(ProcessBuilder.Redirect.INHERIT)
        .start().also { standIns += it }.inputStream.bufferedReader().apply { readLine() }

    /** Starts the app on the broker and waits until its command client listens on device_<tag>. */
    private fun startAtSetup() {
        host.saveServerSettings(ConfigurationState(mqttUrl = "tcp://127.0.0.1", mqttPort = "1883", mqttUsername = "", mqttPassWord = ""))
        host.launch()
        assertTrue("setup screen, command client connected", host.runFor(30_000) {
            host.currentScreen() is SetupFragment && octopusMqtt?.isConnected() == true
        })
        tag = runBlocking { DataStoreRepositoryImpl(host.app).getString("screen_tag").first() }!!
        cms.connect()
        cms.subscribe("device_$tag", 1) { _, m -> onDevice += JsonParser.parseString(String(m.payload)).asJsonObject }
        cms.subscribe("screenshots_$tag", 1) { _, m -> onScreenshots += String(m.payload) }
        host.runFor(1_000)
    }

    /** Moves on to the playlist screen and waits until its command client listens on device_<tag>. */
    private fun toPlaylist() {
        (host.currentScreen() as SetupFragment).viewModel.postNeedToRedirect()
        assertTrue(host.runFor(15_000) { host.currentScreen() is PlaylistFragment && octopusMqtt?.isConnected() == true })
        // The client subscribes to its topic once connected; commands come after that.
        host.runFor(1_000)
    }

    private fun send(id: String, command: String, payload: String = "{}") {
        val message = """{"screen_uuid":"$tag","screen_id":"p1","command_id":"$id","command":"$command","payload":$payload}"""
        sent += JsonParser.parseString(message).asJsonObject
        cms.publish("device_$tag", message.toByteArray(), 2, false)
    }

    /** The messages on device_<tag> answering [id], collected while the app runs for [millis]. */
    private fun repliesTo(id: String, millis: Long = 10_000): List<JsonObject> {
        val seen = mutableListOf<JsonObject>()
        // The CMS listens on the device's topic too, so its own commands come back to it.
        fun replies() = seen.filter { it.get("command_id")?.asString == id && it !in sent }
        host.runFor(millis) {
            generateSequence { onDevice.poll() }.forEach { seen += it }
            replies().isNotEmpty()
        }
        host.runFor(1_500)
        generateSequence { onDevice.poll() }.forEach { seen += it }
        return replies()
    }

    private fun JsonObject.response() = getAsJsonObject("response")

    @Test
    fun reportLogsScreenshotAndDeleteAreAnsweredOnceEach() {
        startAtSetup()

        send("r1", "report")
        val report = repliesTo("r1").single().getAsJsonObject("payload")
        assertEquals("Android", report.getAsJsonObject("octopus").get("platform").asString)
        assertTrue(report.toString(), report.getAsJsonObject("device").has("model"))
        assertEquals("internal", report.getAsJsonObject("status").getAsJsonArray("storage")[0].asJsonObject.get("name").asString)

        // An earlier day's log file, as the app's logging keeps them (<date>.txt in files).
        File(host.app.filesDir, "2024-05-01.txt").writeText("boot line\nplayer line\n")
        send("l1", "logs", """{"fileName":"2024-05-01"}""")
        val logs = repliesTo("l1").single().getAsJsonObject("payload")
        assertEquals(listOf("boot line", "player line"), logs.getAsJsonArray("log").map { it.asString })

        send("s1", "send_screenshot")
        val shot = repliesTo("s1").single()
        assertTrue(shot.toString(), shot.get("payload").asString.isNotEmpty())
        assertTrue("screenshots_<tag>", onScreenshots.poll()?.contains("s1") == true)

        send("d1", "delete")
        val rejected = repliesTo("d1").single().response()
        assertTrue(rejected.get("error").asBoolean)
        assertEquals("Unsupported command: delete", rejected.get("message").asString)
    }

    @Test
    fun turnOffAndRebootReachTheDevice() {
        startAtSetup()
        val record = File(System.getenv("STUBS_RECORD") ?: "target/stubs-record.log")
        val before = if (record.exists()) record.readLines().size else 0

        // With no vendor channel the root shell reboots; the answer waits for the restart.
        send("b1", "reboot")
        assertTrue(host.runFor(10_000) { record.exists() && record.readLines().drop(before).any { it.startsWith("reboot") } })
        assertTrue(repliesTo("b1", 2_000).isEmpty())

        // A display with the vendor's power API switches its screen off and answers.
        ShadowBuild.setManufacturer("PelroTro")
        send("t1", "turn_off")
        val off = repliesTo("t1").single().response()
        assertFalse(off.get("error").asBoolean)
        assertFalse((VSServiceManager.getService(host.app, "vspower") as VSPowerManager).screenPowerEnabled)
    }

    @Test
    fun ledDisplayLogsInToItsTerminalAndTakesTheScreenshotThere() {
        val shots = File(host.app.cacheDir, "led")
        standIn("stubs/led-terminal/led_terminal.py", "admin:7788", "--shots", shots.path)
        runBlocking { DataStoreRepositoryImpl(host.app).putString("LED_PASSWORD", "7788") }
        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.nova.androidsystemsdk" })
        ShadowBuild.setModel("RK312X")
        SetupViewModel.LED_TOKEN = ""
        startAtSetup()
        assertTrue("logged in at setup with the stored password", host.runFor(10_000) { SetupViewModel.LED_TOKEN.isNotEmpty() })

        toPlaylist()
        send("k1", "send_screenshot")
        assertTrue(repliesTo("k1").single().get("payload").asString.isNotEmpty())
        // The terminal wrote the picture that was sent: the app removes it once sent.
        assertArrayEquals(arrayOf<String>(), shots.list())
    }

    @Test
    fun sonyDisplayTurnOffReachesItsRestEndpoint() {
        val display = standIn("stubs/sony-display/sony_display.py", "PSK_PLACEHOLDER")
        ShadowBuild.setManufacturer("SONY")
        startAtSetup()
        send("y1", "turn_off")
        assertFalse(repliesTo("y1").single().response().get("error").asBoolean)
        assertEquals("power off", display.readLine())
    }

    /** Plays a display's control socket on [port]: each connection's bytes are one command. */
    private fun displaySocket(port: Int, commands: LinkedBlockingQueue<ByteArray>) = ServerSocket(port).also { server ->
        thread(isDaemon = true) { runCatching { while (true) server.accept().use { commands += it.getInputStream().readBytes() } } }
    }

    @Test
    fun turnOffReachesVestelAndPhilipsDisplaysOverTheirControlSockets() {
        startAtSetup()
        val commands = LinkedBlockingQueue<ByteArray>()

        // A Vestel TV takes TOF on 1986 and reports its result to the player's port 1987.
        ShadowBuild.setManufacturer("VESTEL")
        displaySocket(1986, commands).use {
            send("v1", "turn_off")
            assertTrue(host.runFor(10_000) { commands.isNotEmpty() })
            assertEquals("TOF", String(commands.poll()!!))
            thread(isDaemon = true) {
                repeat(50) { runCatching { Socket("127.0.0.1", 1987).use { it.getOutputStream().write("#*Screen off\n".toByteArray()) }; return@thread }; Thread.sleep(100) }
            }
            assertEquals("#*Screen off", repliesTo("v1").single().response().get("message").asString)
        }

        // A Philips (TPV) display takes its SICP bytes on 5000.
        ShadowBuild.setManufacturer("TPV")
        displaySocket(5000, commands).use {
            send("p1", "turn_off")
            assertTrue(host.runFor(10_000) { commands.isNotEmpty() })
            assertArrayEquals(Constants.PHILIPS_TURN_OFF_COMMAND, commands.poll())
        }
    }

    @Test
    fun partnerExtensionClearStorageAndResetOnThePlaylistScreen() {
        startAtSetup()
        toPlaylist()
        val dao = Room.databaseBuilder(host.app, AppDatabase::class.java, "programs").build().programsDao()
        fun download(name: String) = File(host.app.getExternalFilesDir("OctopusDownloads"), name).apply {
            writeBytes(ByteArray(8))
            runBlocking { dao.addLocalMedia(LocalMedia(uuid = name, fileName = name)) }
        }
        val store = DataStoreRepositoryImpl(host.app)

        // The partner's extension: its tiles are shown and kept for the next start.
        send("e1", "update_extension", """{"extension_slug":"iddaa-tv","extension_type":"FULLSCREEN","version":"1","config":{"tiles":[{"id":"t1","title":"Live","url":"${Constants.PARTNER_FIRST_CHANNEL_URL_BASE}"}]}}""")
        assertFalse(repliesTo("e1").single().response().get("error").asBoolean)
        assertEquals(listOf("t1"), (host.currentScreen() as PlaylistFragment).viewModel.smartScreenTilesState.value.map { it.id })
        assertTrue(runBlocking { store.getString("iddaa_tv_extension_key").first() }.orEmpty().contains("\"t1\""))

        // A download that no stored program uses is removed with its row.
        val unused = download("unused.png")
        send("c1", "clear_storage")
        assertFalse(repliesTo("c1").single().response().get("error").asBoolean)
        assertFalse(unused.exists())
        assertTrue(runBlocking { dao.getLocalMedias() }.isEmpty())

        // Reset: media and settings go, the screen tag stays, the screen is unpaired and the app restarts.
        val media = download("media.png")
        send("x1", "reset")
        assertFalse(repliesTo("x1").single().response().get("error").asBoolean)
        assertFalse(media.exists())
        assertTrue(runBlocking { dao.getLocalMedias() }.isEmpty())
        assertEquals(tag, runBlocking { store.getString("screen_tag").first() })
        assertEquals("false", runBlocking { store.getString("is_paired").first() })
        assertNull(runBlocking { store.getString("configuration").first() })
        // The app ends its process and the system starts it again, at the setup screen.
        assertTrue(host.runFor(10_000) { AppHost.restarts == 1 && host.currentScreen() is SetupFragment })
    }
}
