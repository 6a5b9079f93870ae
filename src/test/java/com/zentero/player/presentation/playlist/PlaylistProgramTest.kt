package com.zentero.player.presentation.playlist

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.R
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.zentero.player.AppHost
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.state.MasterSlaveStateHolder
import com.zentero.player.common.state.WsState
import com.zentero.player.common.state.clientUdp
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.util.SmartScreenBridge
import androidx.room.Room
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.setup.SetupFragment
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket
import java.net.URI
import java.util.concurrent.TimeUnit
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.handshake.ServerHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * update_program published on device_<tag> while the started app shows the playlist screen (needs
 * the broker that .ci/run starts): media from a local HTTP server over files the test makes (the
 * storage URL saved as Server settings saves it), downloaded with their md5 checked and stored,
 * then shown in order; the reply comes back on device_<tag>.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistProgramTest {

    private val host = AppHost().apply { grantPermissions() }

    // The display's network, as the host gives it, validates only when a test says so: until then
    // the analytics work waits for it.
    private val connectivity = host.app.getSystemService(ConnectivityManager::class.java)!!
    private val online = connectivity.getNetworkCapabilities(connectivity.activeNetwork)!!

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: HttpServer
    private lateinit var viewModel: PlaylistViewModel
    private lateinit var operator: MqttClient
    private lateinit var tag: String
    private val replies = CopyOnWriteArrayList<String>()
    private val files = linkedMapOf<String, ByteArray>()

    @Before
    fun setUp() {
        files["a.png"] = png(0xFF0000)
        files["b.png"] = png(0x0000FF)
        files["c.mp4"] = ByteArray(2048) { (it % 251).toByte() }
        files.forEach { (name, bytes) -> File(tmp.root, name).writeBytes(bytes) }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val f = File(tmp.root, ex.requestURI.path.substringAfterLast('/'))
            val body = if (f.exists()) f.readBytes() else ByteArray(0)
            ex.sendResponseHeaders(if (f.exists()) 200 else 404, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            NetworkCapabilities(online).also { shadowOf(it).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        )
        host.saveServerSettings(ConfigurationState(resourceUrl = "http://127.0.0.1:${server.address.port}/"))
        host.launch()
        // The setup screen has registered its tag and made its command client, as before any program comes.
        assertTrue("setup screen", host.runFor(20_000) { host.currentScreen() is SetupFragment && octopusMqtt != null })
        // As the setup screen does when a program is due: move on to the playlist screen.
        (host.currentScreen() as SetupFragment).viewModel.postNeedToRedirect()
        assertTrue("playlist screen", host.runFor(10_000) { host.currentScreen() is PlaylistFragment })
        viewModel = (host.currentScreen() as PlaylistFragment).viewModel
        assertTrue("command client connected", host.runFor(15_000) { octopusMqtt?.isConnected() == true })
        // The client subscribes to its topic once connected; commands come after that.
        host.runFor(1_000)
        tag = runBlocking { DataStoreRepositoryImpl(host.app).getString("screen_tag").first()!! }
        operator = MqttClient(ServiceConstants.MQTT_URL, "operator_${UUID.randomUUID()}", MemoryPersistence())
        operator.connect()
        operator.subscribe("device_$tag", 1) { _, message ->
            String(message.payload).takeIf { "\"response\"" in it }?.let { replies += it }
        }
    }

    @After
    fun tearDown() {
        MasterSlaveStateHolder.get().stopAllSockets(PlaybackRole.STANDALONE)
        operator.disconnect()
        host.close()
        server.stop(0)
    }

    /** Publishes update_program as the CMS does. */
    private fun publish(commandId: String, program: String) = operator.publish(
        "device_$tag",
        """{"screen_uuid":"$tag","screen_id":"p1","command_id":"$commandId","command":"update_program","payload":$program}""".toByteArray(),
        2, false
    )

    /** The replies to [commandId] that came back on device_<tag> within [ms]. */
    private fun repliesTo(commandId: String, ms: Long): List<String> {
        val mine = { replies.filter { "\"command_id\":\"$commandId\"" in it } }
        host.runFor(ms) { mine().isNotEmpty() }
        return mine()
    }

    private fun png(color: Int): ByteArray {
        val bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        bmp.eraseColor(color or (0xFF shl 24))
        return java.io.ByteArrayOutputStream().also { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun date(offsetDays: Int) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        .format(Date(System.currentTimeMillis() + offsetDays * 86_400_000L))

    /**
     * A program of one scene a list of [scenes], each [sceneDuration] long; a scene is a list of
     * sections side by side, a section a list of file names.
     */
    private fun program(
        start: String, end: String, badMd5: String? = null,
        scenes: List<List<List<String>>> = listOf(listOf(files.keys.toList())), sceneDuration: String = "00:00:15",
        itemDuration: Int = 5, sceneHours: Map<String, String> = emptyMap(),
    ): String {
        val everyDay = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
            .associateWith { mapOf("status" to true) }
        val item = { i: Int, name: String, bytes: ByteArray ->
            mapOf(
                "id" to "item$i", "title" to name,
                "type" to when { name.endsWith("mp4") -> "video"; name.endsWith("pdf") -> "pdf"; else -> "image" },
                "mime_type" to when { name.endsWith("mp4") -> "video/mp4"; name.endsWith("pdf") -> "application/pdf"; else -> "image/png" },
                "file_name" to name, "md5" to if (name == badMd5) "0".repeat(32) else md5(bytes),
                "size" to bytes.size.toString(), "duration" to itemDuration, "nth" to i, "customer_id" to "c1",
                "thumb" to name, "schedule" to everyDay + ("general" to mapOf("status" to true)),
            )
        }
        val sceneList = scenes.mapIndexed { n, sections ->
            val sectionList = sections.mapIndexed { k, names ->
                val items = names.map { name ->
                    // An address is a web item, shown in the section's WebView.
                    if ("://" in name) mapOf("id" to "web", "title" to "web", "type" to "url", "meta" to Gson().toJson(mapOf("url" to name)),
                        "file_name" to "web", "md5" to "-", "duration" to itemDuration, "nth" to 0,
                        "schedule" to everyDay + ("general" to mapOf("status" to true)))
                    else item(files.keys.indexOf(name), name, files.getValue(name))
                }
                val w = 100 / sections.size
                mapOf("folderId" to "f$k", "x" to k * w, "y" to 0, "w" to w, "h" to 100, "items" to items)
            }
            mapOf("id" to "s$n", "title" to "s$n", "duration" to sceneDuration, "nth" to n, "schedule" to everyDay.mapValues { it.value + sceneHours },
                "layout" to mapOf("name" to "full", "cols" to sections.size, "rows" to 1, "width" to 1920, "height" to 1080, "sections" to sectionList))
        }
        return Gson().toJson(mapOf("id" to "p1", "title" to "p", "start_date" to start, "end_date" to end, "scenes" to sceneList))
    }

    /** Runs the app until the program state shows a scene or the time is up. */
    private fun awaitScene(ms: Long = 20_000): List<String> {
        host.runFor(ms) { viewModel.programState.value.currentItem != null }
        return sceneItems()
    }

    private fun sceneItems(): List<String> = viewModel.programState.value.currentItem
        ?.layout?.flatMap { it.sections }?.flatMap { it.items }?.mapNotNull { it.url } ?: emptyList()

    @Test
    fun programIsDownloadedCheckedStoredAndShownInOrder() {
        publish("cmd-1", program(date(-1), date(1)))
        assertEquals(listOf("a.png", "b.png", "c.mp4"), awaitScene())
        assertTrue(viewModel.warningState.value)
        assertTrue(repliesTo("cmd-1", 10_000).isNotEmpty())
        host.runFor(2_000)
        // Answered once.
        val answers = repliesTo("cmd-1", 0)
        assertEquals(answers.toString(), 1, answers.size)
        assertTrue(answers[0], "\"error\":false" in answers[0])
    }

    @Test
    fun scenesAdvanceOnTheirDurations() {
        publish("cmd-4", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png")), listOf(listOf("b.png"))), sceneDuration = "00:00:10"))
        assertEquals(listOf("a.png"), awaitScene())
        val shown = System.currentTimeMillis()
        assertTrue("second scene", host.runFor(15_000) { sceneItems() == listOf("b.png") })
        assertTrue("after the first scene's duration", System.currentTimeMillis() - shown >= 9_000)
        assertTrue("first scene again", host.runFor(15_000) { sceneItems() == listOf("a.png") })
    }

    @Test
    fun sectionsTakeTheirPlaceAndSizeFromTheLayout() {
        publish("cmd-5", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png")))))
        assertEquals(listOf("a.png"), awaitScene())
        host.runFor(2_000)
        val (window, full) = sectionBounds()
        assertEquals(listOf(window), full)

        publish("cmd-6", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png"), listOf("b.png")))))
        host.runFor(20_000) { sceneItems() == listOf("a.png", "b.png") }
        host.runFor(2_000)
        val half = window.width() / 2
        assertEquals(
            listOf(Rect(0, 0, half, window.height()), Rect(half, 0, window.width(), window.height())),
            sectionBounds().second
        )
    }

    @Test
    fun eachItemPlaysInItsWayAndAMissingFileIsSkipped() {
        // A PDF viewer is installed.
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.ViewerActivity")
        shadowOf(host.app.packageManager).apply {
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        }
        files["d.pdf"] = "%PDF-1.4\n%%EOF\n".toByteArray()
        File(tmp.root, "d.pdf").writeBytes(files.getValue("d.pdf"))
        PlaylistFragment.isPdfViewer = false
        publish("cmd-7", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png", "c.mp4", "d.pdf")))))
        val section = { (host.currentScreen() as PlaylistFragment).binding.let { listOf(it.foldersRv, it.foldersRv1) }.first { it.isShown }.getChildAt(0) }
        assertTrue("image shown", host.runFor(30_000) {
            section()?.findViewById<ImageView>(R.id.userMediaIv)?.let { it.isShown && it.drawable != null } == true
        })
        // The video plays on the factory's player, fails here (no decoder), is skipped, and the PDF opens in the viewer.
        assertTrue("PDF in the viewer", host.runFor(15_000) { PlaylistFragment.isPdfViewer })
        val logs = ShadowLog.getLogsForTag("ScreenPartitionVH").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("VIDEO ERROR on c.mp4") })
        assertTrue(logs.toString(), logs.any { it.startsWith("Skipping unplayable video c.mp4") })

        // The image's file goes missing: the next round goes from the PDF straight on to the PDF.
        File(host.app.getExternalFilesDir("OctopusDownloads"), "a.png").delete()
        PlaylistFragment.isPdfViewer = false
        val start = System.currentTimeMillis()
        assertTrue("PDF again", host.runFor(15_000) { PlaylistFragment.isPdfViewer })
        assertTrue(System.currentTimeMillis() - start < 8_000)
    }

    /** The bounds of the list on screen and of its section views in it. */
    private fun sectionBounds(): Pair<Rect, List<Rect>> {
        val binding = (host.currentScreen() as PlaylistFragment).binding
        val rv = listOf(binding.foldersRv, binding.foldersRv1).first { it.isShown }
        val sections = (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { it.left }
        return Rect(0, 0, rv.width, rv.height) to sections.map { Rect(it.left, it.top, it.right, it.bottom) }
    }

    @Test
    fun itemPlayedReachesAnalyticsDataOnceTheNetworkValidates() {
        val name = "shown-${UUID.randomUUID()}.png"
        files[name] = png(0x00FF00).also { File(tmp.root, name).writeBytes(it) }
        val analytics = CopyOnWriteArrayList<String>()
        operator.subscribe("analytics_data", 1) { _, message -> analytics += String(message.payload) }
        publish("cmd-10", program(date(-1), date(1), scenes = listOf(listOf(listOf(name)))))
        assertEquals(listOf(name), awaitScene())
        host.runFor(2_000)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val sent = { analytics.firstOrNull { "\"file_name\":\"$name\"" in it } }
        assertTrue("published to analytics_data", host.runFor(20_000) { sent() != null })
        assertTrue(sent(), "\"type\":100" in sent()!!)
    }

    /** Publishes update_settings as the CMS does: the screen as it stands, with [fields] added. */
    private fun publishSettings(commandId: String, fields: String) = operator.publish(
        "device_$tag",
        ("""{"screen_uuid":"$tag","screen_id":"p1","command_id":"$commandId","command":"update_settings","payload":""" +
            """{"orientation":"deg_90","ratio":{"width":1080,"height":1920},"positionAndSize":{"data":{"isFullScreen":true}},""" +
            """"advanced":{"lift_and_learn_enabled":"off"},$fields}}""").toByteArray(),
        2, false
    )

    @Test
    fun videoWallMasterSendsItsSceneStateAtEachSceneChange() {
        publishSettings("w1", """"isMaster":true,"masterIpAddress":"127.0.0.1"""")
        assertTrue(repliesTo("w1", 10_000).single().contains("\"error\":false"))
        // The other device of the wall, played by the test on 127.0.0.1: the scene states reach it on 13503.
        val scenes = CopyOnWriteArrayList<Int>()
        val udp = DatagramSocket(13503, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            val packet = DatagramPacket(ByteArray(1024), 1024)
            while (runCatching { udp.receive(packet) }.isSuccess) {
                Gson().fromJson(String(packet.data, 0, packet.length), WsState::class.java)
                    .takeIf { it.isScene == true }?.scene?.let { scenes += it }
            }
        }
        val peer = object : WebSocketClient(URI("ws://127.0.0.1:13501")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        assertTrue("master listens", host.runFor(10_000) { runCatching { Socket("127.0.0.1", 13501).close() }.isSuccess })
        assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS))
        publish("w2", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png")), listOf(listOf("b.png"))), sceneDuration = "00:00:05"))
        val changes = { scenes.filterIndexed { i, scene -> i == 0 || scenes[i - 1] != scene } }
        assertTrue(scenes.toString(), host.runFor(25_000) { changes().take(3) == listOf(0, 1, 0) })
        peer.closeBlocking()
        udp.close()
    }

    @Test
    fun videoWallSlaveSectionShowsTheItemTheMasterNames() {
        val master = object : WebSocketServer(InetSocketAddress("127.0.0.1", 13501)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }.apply { isReuseAddr = true; start() }
        try {
            publishSettings("w3", """"isMaster":false,"masterIpAddress":"127.0.0.1"""")
            assertTrue(host.runFor(15_000) { PlaylistFragment.playbackRole.isSlave && clientUdp != null })
            publish("w4", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png", "b.png"))), itemDuration = 60))
            val shown = {
                val binding = (host.currentScreen() as PlaylistFragment).binding
                val image = listOf(binding.foldersRv, binding.foldersRv1).first { it.isShown }.getChildAt(0)?.findViewById<ImageView>(R.id.userMediaIv)
                (image?.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)
            }
            assertTrue("first item", host.runFor(20_000) { shown() == 0xFFFF0000.toInt() })
            // The master names the section's second item.
            val sync = Gson().toJson(WsState(0, 0, 1, System.currentTimeMillis(), false)).toByteArray()
            DatagramSocket().use { it.send(DatagramPacket(sync, sync.size, InetAddress.getByName("127.0.0.1"), 13503)) }
            assertTrue("named item", host.runFor(5_000) { shown() == 0xFF0000FF.toInt() })
        } finally {
            master.stop()
        }
    }

    @Test
    fun welcomePageListsThePartnersTilesAndAChosenTilePlays() {
        // The partner's extension: a tile that plays a program of its own.
        val tileProgram = program(date(-1), date(1), scenes = listOf(listOf(listOf("b.png"))))
        operator.publish(
            "device_$tag",
            ("""{"screen_uuid":"$tag","screen_id":"p1","command_id":"x1","command":"update_extension","payload":""" +
                """{"extension_slug":"iddaa-tv","extension_type":"FULLSCREEN","version":"1","config":{"tiles":[{"id":"t1","title":"Goals","program":$tileProgram}]}}}""").toByteArray(),
            2, false
        )
        assertTrue(repliesTo("x1", 10_000).single().contains("\"error\":false"))
        // A program whose web item names the welcome page.
        publish("x2", program(date(-1), date(1), scenes = listOf(listOf(listOf("file:///android_asset/iddaa_tv_welcome.html"))), itemDuration = 60))
        val page = {
            val binding = (host.currentScreen() as PlaylistFragment).binding
            val rv = listOf(binding.foldersRv, binding.foldersRv1).first { it.isShown }
            rv.getChildAt(0)?.let { (rv.getChildViewHolder(it) as ScreenPartitionVH).webViewRef }
        }
        assertTrue("welcome page", host.runFor(20_000) { page()?.url == "file:///android_asset/iddaa_tv_welcome.html" })

        // The page's part: it is ready, gets the tiles and the viewer chooses one.
        val bridge = shadowOf(page()).getJavascriptInterface("SmartScreenBridge") as SmartScreenBridge
        bridge.onPageReady()
        assertTrue(host.runFor(2_000) { shadowOf(page()).lastEvaluatedJavascript == """showTiles([{"id":"t1","title":"Goals"}])""" })
        bridge.onTileSelected("t1")
        assertTrue("the tile's program", host.runFor(20_000) { sceneItems() == listOf("b.png") })
        val events = Room.databaseBuilder(host.app, AppDatabase::class.java, "programs").build().programsDao()
        assertTrue("its item's event", host.runFor(10_000) {
            runBlocking { events.getAllAnalyticEvents() }.any { it.type == 100 && it.params?.fileName == "b.png" }
        })
    }

    @Test
    fun itemWithWrongMd5IsNotPlayed() {
        publish("cmd-2", program(date(-1), date(1), badMd5 = "b.png"))
        assertTrue(repliesTo("cmd-2", 20_000).single().contains("\"error\":true"))
        assertFalse("b.png" in awaitScene(1_000))
    }

    @Test
    fun loggedErrorsShowAsNotificationsWhileTheyAreOn() {
        val errorShown = { host.topActivity()?.window?.decorView?.findViewById<View>(R.id.errorIcon)?.isShown == true }
        // A video can't be played here: its error is logged when its turn comes.
        files["e.mp4"] = ByteArray(1024) { (it % 13).toByte() }
        File(tmp.root, "e.mp4").writeBytes(files.getValue("e.mp4"))
        MainViewModel.CURRENT_NOTIFY_STATUS = "false"
        publish("cmd-8", program(date(-1), date(1), scenes = listOf(listOf(listOf("c.mp4", "a.png")))))
        assertFalse("no notification while off", host.runFor(15_000, errorShown))

        publish("cmd-9", program(date(-1), date(1), scenes = listOf(listOf(listOf("a.png", "e.mp4")))))
        repliesTo("cmd-9", 20_000)
        MainViewModel.CURRENT_NOTIFY_STATUS = "true"
        assertTrue("the video's error as a notification", host.runFor(20_000, errorShown))
        MainViewModel.CURRENT_NOTIFY_STATUS = "false"
    }

    @Test
    fun sceneHoursPassWhateverDigitsTheDisplaysLanguageWrites() {
        val locale = Locale.getDefault()
        // The display's language writes numbers in digits of its own; the CMS sends hours as "00:00".
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            publish("cmd-11", program(date(-1), date(1), sceneHours = mapOf("start_date" to "00:00", "end_date" to "23:59")))
            assertEquals(listOf("a.png", "b.png", "c.mp4"), awaitScene())
            assertTrue(repliesTo("cmd-11", 10_000).single().contains("\"error\":false"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun programWithASceneWithoutLayoutIsAnsweredAsFailed() {
        val program = JsonParser.parseString(program(date(-1), date(1))).asJsonObject
        program.getAsJsonArray("scenes")[0].asJsonObject.remove("layout")
        publish("cmd-12", program.toString())
        assertTrue(repliesTo("cmd-12", 10_000).single().contains("\"error\":true"))
    }

    @Test
    fun programOutsideItsDatesIsNotPlayed() {
        publish("cmd-3", program(date(-3), date(-2)))
        assertTrue(repliesTo("cmd-3", 10_000).single().contains("\"error\":true"))
        assertTrue(awaitScene(1_000).isEmpty())
        assertFalse(viewModel.warningState.value)
    }
}
