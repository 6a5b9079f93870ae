package com.zentero.player.data.manager

import androidx.lifecycle.ViewModelProvider
import com.zentero.player.AppHost
import com.zentero.player.common.Constants
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.util.IddaaLoginBridge
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Partner sign-in and refresh against the stand-in sign-in service (stubs/partner-auth), set as the partner_auth_base_url setting. */
@RunWith(RobolectricTestRunner::class)
class PartnerSignInTest {
    private val host = AppHost()
    private val port = ServerSocket(0).use { it.localPort }
    private val server = ProcessBuilder("python3", "stubs/partner-auth/partner_auth_server.py", "$port", "RET123456:pass1234", "--expires", "600")
        .redirectError(ProcessBuilder.Redirect.INHERIT).start()
    private val settings = DataStoreRepositoryImpl(host.app)

    @After
    fun end() {
        server.destroy()
        host.close()
    }

    private fun stored(key: String) = runBlocking { settings.getString(key).first() }

    @Test
    fun loginPageCredentialsSignInAndResumeRefreshesTheToken() {
        server.inputStream.bufferedReader().readLine()
        runBlocking { settings.putString("partner_auth_base_url", "http://127.0.0.1:$port/") }
        val controller = host.start(MainActivity::class.java)
        val viewModel = ViewModelProvider(controller.get())[PlaylistViewModel::class.java]
        host.runFor(2_000)

        // The partner's login page hands the credentials over, as its WebView does.
        IddaaLoginBridge({ id, pw -> viewModel.saveIddaaLoginCredentials(id, pw) }, { Constants.PARTNER_LOGIN_PAGE_URL })
            .saveLoginCredentials("RET123456", "pass1234")
        assertTrue(host.runFor(10_000) { stored("partner_token_expires_at") != null }) // stored last
        assertEquals("RET123456", stored("partner_bayi_code"))
        val first = stored("partner_access_token")

        // The token has less than a day left, so coming back to the player refreshes it.
        controller.pause().resume()
        assertTrue(host.runFor(10_000) { stored("partner_access_token") != first })
        assertNotEquals(null, stored("partner_access_token"))
    }
}
