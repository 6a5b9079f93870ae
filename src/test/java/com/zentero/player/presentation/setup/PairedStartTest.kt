package com.zentero.player.presentation.setup

import androidx.room.Room
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.common.extensions.md5
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.presentation.playlist.PlaylistFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The started app with a program it played before (last_update_command, its media downloaded): a
 * paired screen (is_paired "true") passes the setup screen and plays it again, with no server.
 */
@RunWith(RobolectricTestRunner::class)
class PairedStartTest {

    private val host = AppHost().apply { grantPermissions() }
    private val store = DataStoreRepositoryImpl(host.app)

    @After
    fun end() = host.close()

    /** A one-scene program of a.png, as the CMS sends it, with the file on disk as its download left it. */
    private fun storeProgram() {
        val png = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        val file = File(host.app.getExternalFilesDir("OctopusDownloads"), "a.png").apply {
            outputStream().use { png.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val dao = Room.databaseBuilder(host.app, AppDatabase::class.java, "programs").build().programsDao()
        runBlocking { dao.addLocalMedia(LocalMedia(uuid = "item0", fileName = "a.png", md5 = file.md5(), status = 8, path = file.path)) }
        val date = { days: Int -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(Date(System.currentTimeMillis() + days * 86_400_000L)) }
        val everyDay = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday").associateWith { mapOf("status" to true) }
        val item = mapOf(
            "id" to "item0", "title" to "a.png", "type" to "image", "mime_type" to "image/png", "file_name" to "a.png",
            "md5" to file.md5(), "size" to file.length().toString(), "duration" to 5, "nth" to 0, "customer_id" to "c1",
            "thumb" to "a.png", "schedule" to everyDay + ("general" to mapOf("status" to true)),
        )
        val section = mapOf("folderId" to "f1", "x" to 0, "y" to 0, "w" to 100, "h" to 100, "items" to listOf(item))
        val scene = mapOf("id" to "s0", "title" to "s0", "duration" to "00:00:15", "nth" to 0, "schedule" to everyDay,
            "layout" to mapOf("name" to "full", "cols" to 1, "rows" to 1, "width" to 1920, "height" to 1080, "sections" to listOf(section)))
        val program = mapOf("id" to "p1", "title" to "p", "start_date" to date(-1), "end_date" to date(1), "scenes" to listOf(scene))
        runBlocking { store.putString("last_update_command", Gson().toJson(program)) }
    }

    @Test
    fun pairedScreenPlaysItsStoredProgramAfterARestart() {
        storeProgram()
        // Not paired: the setup screen stays, with its activation code.
        host.launch()
        assertTrue("setup screen", host.runFor(20_000) { host.currentScreen() is SetupFragment })
        assertFalse(host.runFor(5_000) { host.currentScreen() is PlaylistFragment })

        // Paired, the player restarts: a new process creates the app again.
        host.close()
        runBlocking { store.putString("is_paired", "true") }
        host.app.onCreate()
        host.launch()
        assertTrue("playlist screen", host.runFor(20_000) { host.currentScreen() is PlaylistFragment })
        val viewModel = (host.currentScreen() as PlaylistFragment).viewModel
        host.runFor(20_000) { viewModel.programState.value.currentItem != null }
        val shown = viewModel.programState.value.currentItem?.layout?.flatMap { it.sections }?.flatMap { it.items }?.mapNotNull { it.url }
        assertEquals(listOf("a.png"), shown)
    }
}
