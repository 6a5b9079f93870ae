package com.zentero.player.common

import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.R
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.playlist.PlaylistViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The orientation setting turns the player's content on a portrait screen. */
@RunWith(RobolectricTestRunner::class)
class RotationTest {
    private val host = AppHost()

    @After
    fun end() = host.close()

    @Test
    fun landscapeOrientationOnPortraitScreenTurnsTheContent() {
        val activity = host.start(MainActivity::class.java).get()
        val viewModel = ViewModelProvider(activity)[PlaylistViewModel::class.java]
        assertFalse(DeviceInfoExtensions.isHorizontalDevice(activity))
        val settings = Gson().fromJson("""{"orientation":"deg_0"}""", GetSettingsResponse::class.java).toSettingResponse()
        UpdateSettingsState(settingEntity = settings).handleSettings(activity, viewModel)
        host.runFor(1_000)

        val root = activity.findViewById<RotateLayout>(R.id.rootLayout)!!
        val content = root.getChildAt(0)
        assertEquals(root.height to root.width, content.width to content.height)
    }
}
