package com.zentero.player.presentation.playlist

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.zentero.player.OctopusApp
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.presentation.MainActivity
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * update_program through PlaylistViewModel: media from a local HTTP server over files the test
 * makes, downloaded with their md5 checked and stored, then shown in order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OctopusApp::class, sdk = [35])
class PlaylistProgramTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: HttpServer
    private lateinit var viewModel: PlaylistViewModel
    private val files = linkedMapOf<String, ByteArray>()

    @Before
    fun setUp() {
        files["a.png"] = png(0xFF0000)
        files["b.png"] = png(0x00FF00)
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
        OctopusApp.STORAGE_URL = "http://127.0.0.1:${server.address.port}/"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        viewModel = ViewModelProvider(activity)[PlaylistViewModel::class.java]
    }

    @After
    fun tearDown() = server.stop(0)

    private fun png(color: Int): ByteArray {
        val bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        bmp.eraseColor(color or (0xFF shl 24))
        return java.io.ByteArrayOutputStream().also { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun date(offsetDays: Int) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        .format(Date(System.currentTimeMillis() + offsetDays * 86_400_000L))

    private fun program(start: String, end: String, badMd5: String? = null): GetInfoResponse {
        val items = files.entries.mapIndexed { i, (name, bytes) ->
            mapOf(
                "id" to "item$i", "title" to name, "type" to if (name.endsWith("mp4")) "video" else "image",
                "mime_type" to if (name.endsWith("mp4")) "video/mp4" else "image/png",
                "file_name" to name, "md5" to if (name == badMd5) "0".repeat(32) else md5(bytes),
                "size" to bytes.size.toString(), "duration" to 5, "nth" to i, "customer_id" to "c1",
            )
        }
        val section = mapOf("folderId" to "f1", "x" to 0, "y" to 0, "w" to 100, "h" to 100, "items" to items)
        val scene = mapOf("id" to "s1", "title" to "s1", "duration" to "00:00:15", "nth" to 0,
            "layout" to mapOf("name" to "full", "cols" to 1, "rows" to 1, "sections" to listOf(section)))
        val json = Gson().toJson(mapOf("id" to "p1", "title" to "p", "start_date" to start, "end_date" to end, "scenes" to listOf(scene)))
        return Gson().fromJson(json, GetInfoResponse::class.java)
    }

    /** Runs the main looper until the program state shows a scene or the time is up. */
    private fun awaitScene(ms: Long = 20_000): List<String> {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            val scene = viewModel.programState.value.currentItem
            if (scene != null) {
                return scene.layout.flatMap { it.sections }.flatMap { it.items }.mapNotNull { it.url }
            }
            Thread.sleep(50)
        }
        return emptyList()
    }

    @Test
    fun programIsDownloadedCheckedStoredAndShownInOrder() {
        viewModel.onSyncCommand(program(date(-1), date(1)), "cmd-1")
        assertEquals(listOf("a.png", "b.png", "c.mp4"), awaitScene())
        assertTrue(viewModel.warningState.value)
    }

    @Test
    fun itemWithWrongMd5IsNotPlayed() {
        viewModel.onSyncCommand(program(date(-1), date(1), badMd5 = "b.png"), "cmd-2")
        assertFalse("b.png" in awaitScene())
    }

    @Test
    fun programOutsideItsDatesIsNotPlayed() {
        viewModel.onSyncCommand(program(date(-3), date(-2)), "cmd-3")
        assertTrue(awaitScene(3_000).isEmpty())
        assertFalse(viewModel.warningState.value)
    }
}
