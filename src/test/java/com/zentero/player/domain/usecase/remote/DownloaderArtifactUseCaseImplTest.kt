package com.zentero.player.domain.usecase.remote

import android.app.Application
import androidx.room.Room
import com.sun.net.httpserver.HttpServer
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.repository.RoomRepositoryImpl
import com.zentero.player.data.repository.SignageRepositoryImpl
import com.zentero.player.di.ServiceModule
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.usecase.local.roomdb.localmedia.AddLocalMediaUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCaseImpl
import com.zentero.player.presentation.playlist.state.DownloadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloaderArtifactUseCaseImplTest {

    @Test
    fun downloadFailingItsMd5IsRefused() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val storage = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = "not the promised bytes".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // The media storage the settings' resourceUrl names.
        OctopusApp.STORAGE_URL = "http://localhost:${storage.address.port}/"
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        val rooms = RoomRepositoryImpl(db.programsDao(), Dispatchers.IO)
        val api = ServiceModule.provideOctopusApi(ServiceModule.getHttpClient(ServiceModule.getInterceptor()))
        val download = DownloaderArtifactUseCaseImpl(
            app, rooms, SignageRepositoryImpl(api, app),
            AddLocalMediaUseCaseImpl(rooms), DeleteLocalMediaUseCaseImpl(rooms), Dispatchers.IO
        )
        val states = mutableListOf<DownloadState>()
        val item = FolderItemEntity(id = "i1", url = "clip.mp4", md5 = "0123456789abcdef0123456789abcdef")

        val stored = download(DownloaderArtifactParams("clip.mp4", item.md5!!, "i1", "", 0, listOf(item), { states += it }))

        assertFalse(stored)
        assertEquals(listOf("MD5 checksum failed!"), states.last().errorReasons)
        assertFalse(File(app.getLocalMediaPath("clip.mp4")!!).exists())
        assertEquals(0, db.programsDao().getLocalMedias().size)
        storage.stop(0)
        db.close()
    }
}
