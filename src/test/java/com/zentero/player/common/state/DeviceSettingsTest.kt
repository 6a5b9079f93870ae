package com.zentero.player.common.state

import android.app.ActivityManager
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** update_settings from the CMS on the main screen: kiosk mode and the time zone. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    private val host = AppHost()
    private val record = File(System.getenv("STUBS_RECORD") ?: "target/stubs-record.log")
    private val before = if (record.exists()) record.readLines().size else 0
    private val activity by lazy { host.start(MainActivity::class.java).get() }

    @After
    fun end() = host.close()

    private fun applySettings(json: String) {
        val viewModel = ViewModelProvider(activity)[PlaylistViewModel::class.java]
        val settings = Gson().fromJson(json, GetSettingsResponse::class.java).toSettingResponse()
        UpdateSettingsState("s1", settings).handleSettings(activity, viewModel)
    }

    private fun recorded() = if (record.exists()) record.readLines().drop(before) else emptyList()

    private fun stored(key: String) = runBlocking { DataStoreRepositoryImpl(host.app).getString(key).first() }

    @Test
    fun kioskModePinsThePlayerAndHidesTheLauncherUntilTurnedOff() {
        ShadowBuild.setModel("YF_XXXG")
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        applySettings("""{"is_kiosk":true}""")
        assertTrue("pinned", host.runFor(5_000) { am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_LOCKED })
        assertTrue(host.runFor(5_000) { recorded().any { "pm hide com.android.launcher3" in it } })
        assertTrue("stored", host.runFor(5_000) { stored("KIOSK_MODE") == "true" && stored("AUTO_RESTART") == "on" })

        applySettings("""{"is_kiosk":false}""")
        assertTrue("unpinned", host.runFor(5_000) { am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_NONE })
        assertTrue(host.runFor(5_000) { stored("KIOSK_MODE") == "false" })
    }

    @Test
    fun newTimeZoneIsStoredSetOnTheDeviceAndRestartsThePlayer() {
        applySettings("""{"time_zone":"Asia/Tokyo"}""")
        assertTrue("restarted", host.runFor(5_000) { AppHost.restarts == 1 })
        assertEquals("Asia/Tokyo", stored("time_zone"))
        assertTrue(recorded().toString(), recorded().any { "setprop persist.sys.timezone" in it && "Asia/Tokyo" in it })
    }
}
