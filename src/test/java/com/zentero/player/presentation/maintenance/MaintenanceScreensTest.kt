package com.zentero.player.presentation.maintenance

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.R
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment
import com.zentero.player.presentation.maintenance.password.PasswordFragment
import com.zentero.player.presentation.maintenance.settings.SettingsFragment
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.setup.SetupFragment
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The maintenance screens in the started app, opened from the setup screen with the back key. */
@RunWith(RobolectricTestRunner::class)
class MaintenanceScreensTest {

    private val host = AppHost().apply { grantPermissions() }
    private val store = DataStoreRepositoryImpl(host.app)

    @After
    fun end() {
        host.close()
        runBlocking {
            listOf("maintenance_password", "configuration", "NOTIFICATION_KEY", "SCALE_TYPE", "VIDEO_SOUND_STATUS_KEY", "SURFACE_TYPE", "REMOTE_CONTROL_LOCK")
                .forEach { store.removeKey(it) }
        }
        PasswordFragment.MAINTENANCE_PASSWORD = "0000"
        MainViewModel.CURRENT_NOTIFY_STATUS = "false"
        MainViewModel.CURRENT_SCALE_TYPE = "default"
        MainViewModel.CURRENT_VIDEO_SOUND_STATUS = "false"
        MainViewModel.CURRENT_SURFACE_TYPE = "texture_view"
        MainViewModel.CURRENT_REMOTE_CONTROL = "ON"
        ServiceConstants.MQTT_USERNAME = ""
        ServiceConstants.MQTT_PASSWORD = ""
    }

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneOpensMaintenance() {
        openPasswordScreen()
        submitPassword("1234")
        assertEquals(View.VISIBLE, view<View>(R.id.tv_wrong_password).visibility)
        assertTrue(host.currentScreen() is PasswordFragment)
        submitPassword("0000")
        assertTrue(host.runFor(5_000) { host.currentScreen() is MaintenanceFragment })
    }

    @Test
    fun changedPasswordReplacesTheOldOne() {
        openSettingsPage()
        view<View>(R.id.change_password).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<EditText>(R.id.etNewPassword).setText("2468")
        dialog.requireViewById<View>(R.id.saveButton).performClick()
        assertTrue(host.runFor(2_000) { stored("maintenance_password") == "2468" })

        // The app restarts after the change: the new start reads the saved password.
        host.stop()
        openPasswordScreen()
        submitPassword("0000")
        assertTrue(host.currentScreen() is PasswordFragment)
        submitPassword("2468")
        assertTrue(host.runFor(5_000) { host.currentScreen() is MaintenanceFragment })
    }

    @Test
    fun serverSettingsWithAnEmptyFieldAreRefusedAndValidOnesStoredAndUsed() {
        openSettingsPage()
        view<View>(R.id.server_settings_button).performClick()
        assertTrue(host.runFor(5_000) { host.currentScreen() is ConfigurationFragment && field(R.id.mqtt_url_edittext).text.isNotEmpty() })
        field(R.id.resource_url_edittext).setText("http://localhost:8000/media/")
        field(R.id.mqtt_url_edittext).setText("")
        field(R.id.mqtt_port_edittext).setText(ServiceConstants.MQTT_TCP_PORT)
        field(R.id.mqtt_username_edittext).setText("operator")
        field(R.id.mqtt_password_edittext).setText("secret")
        view<View>(R.id.save_configuration).performClick()
        host.runFor(200)
        assertEquals(host.app.getString(R.string.url_required_error), field(R.id.mqtt_url_edittext).error?.toString())
        assertNull(stored("configuration"))

        field(R.id.mqtt_url_edittext).setText("mqtt://localhost")
        view<View>(R.id.save_configuration).performClick()
        assertTrue(host.runFor(2_000) { stored("configuration") != null })
        assertEquals(
            ConfigurationState("http://localhost:8000/media/", "tcp://localhost", ServiceConstants.MQTT_TCP_PORT, "operator", "secret"),
            Gson().fromJson(stored("configuration"), ConfigurationState::class.java)
        )

        // After the restart the MQTT client takes its broker and account from the stored settings.
        host.stop()
        host.launch()
        assertTrue(host.runFor(20_000) { host.currentScreen() is SetupFragment && ServiceConstants.MQTT_USERNAME == "operator" })
        assertEquals("tcp://localhost:1883", ServiceConstants.MQTT_URL)
        assertEquals("secret", ServiceConstants.MQTT_PASSWORD)
    }

    @Test
    fun notificationSwitchStoresTheValueItsCollectorReads() {
        openSettingsPage()
        view<View>(R.id.notificationStatusSwitch).performClick()
        assertTrue(host.runFor(2_000) { stored("NOTIFICATION_KEY") == "true" })

        // A new start reads the stored value back, and the switch shows it; leaving the page is no error.
        host.stop()
        assertFalse(ShadowToast.showedToast(host.app.getString(R.string.auto_restart_error_occurred)))
        openSettingsPage()
        assertEquals("true", MainViewModel.CURRENT_NOTIFY_STATUS)
        assertTrue(view<CompoundButton>(R.id.notificationStatusSwitch).isChecked)
    }

    @Test
    fun playingScreenOpensMaintenanceWhoseSwitchesShowWhatTheyStored() {
        host.launch()
        assertTrue(host.runFor(20_000) { host.currentScreen() is SetupFragment && octopusMqtt != null })
        (host.currentScreen() as SetupFragment).viewModel.postNeedToRedirect()
        assertTrue(host.runFor(10_000) { host.currentScreen() is PlaylistFragment })
        pressBackForThePasswordScreen()
        openSettingsWithThePassword()
        // Each switch stores the value that the screen and the player read.
        val switches = mapOf(
            R.id.scaleTypeSwitch to ("SCALE_TYPE" to "fill"),
            R.id.soundStatusSwitch to ("VIDEO_SOUND_STATUS_KEY" to "true"),
            R.id.surfaceTypeSwitch to ("SURFACE_TYPE" to "surface_view"),
            R.id.notificationStatusSwitch to ("NOTIFICATION_KEY" to "true"),
        )
        switches.forEach { (id, value) ->
            assertFalse(view<CompoundButton>(id).isChecked)
            view<View>(id).performClick()
            assertTrue(value.first, host.runFor(2_000) { stored(value.first) == value.second })
        }

        // Back returns to the program, and no page of the screen is left behind; the page opened
        // again shows the new states.
        (host.topActivity() as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(host.runFor(5_000) { host.currentScreen() is PlaylistFragment && !PlaylistFragment.isMaintenance })
        assertTrue((host.topActivity() as FragmentActivity).supportFragmentManager.fragments.none { it is SettingsFragment })
        pressBackForThePasswordScreen()
        openSettingsWithThePassword()
        switches.keys.forEach { assertTrue(view<CompoundButton>(it).isChecked) }

        // Locking the remote control restarts the player; its switch then shows it locked.
        assertTrue(view<CompoundButton>(R.id.rc_controlSwitch).isChecked)
        view<View>(R.id.rc_controlSwitch).performClick()
        assertTrue(host.runFor(2_000) { stored("REMOTE_CONTROL_LOCK") == "OFF" })
        host.stop()
        openSettingsPage()
        assertFalse(view<CompoundButton>(R.id.rc_controlSwitch).isChecked)
    }

    private fun <T : View> view(id: Int): T = host.topActivity()!!.requireViewById(id)

    private fun field(id: Int) = view<EditText>(id)

    private fun stored(key: String): String? = runBlocking { store.getString(key).firstOrNull() }

    /** The operator presses back on the setup screen. */
    private fun openPasswordScreen() {
        host.launch()
        assertTrue(host.runFor(20_000) { host.currentScreen() is SetupFragment })
        pressBackForThePasswordScreen()
    }

    private fun pressBackForThePasswordScreen() {
        (host.topActivity() as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(host.runFor(5_000) { host.currentScreen() is PasswordFragment })
    }

    private fun openSettingsPage() {
        openPasswordScreen()
        openSettingsWithThePassword()
    }

    private fun openSettingsWithThePassword() {
        submitPassword("0000")
        assertTrue(host.runFor(5_000) { shown(R.id.versionTextView) })
        view<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        assertTrue(host.runFor(5_000) { shown(R.id.change_password) })
    }

    private fun shown(id: Int) = host.topActivity()?.findViewById<View>(id)?.isShown == true

    private fun submitPassword(password: String) {
        field(R.id.et_password).setText(password)
        view<View>(R.id.bt_submit_password).performClick()
        host.runFor(200)
    }
}
