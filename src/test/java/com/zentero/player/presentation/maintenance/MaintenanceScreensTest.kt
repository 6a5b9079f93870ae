package com.zentero.player.presentation.maintenance

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.zentero.player.R
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.maintenance.password.PasswordFragment
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The maintenance screens in the running app (OctopusApp, MainActivity and its navigation). */
@RunWith(RobolectricTestRunner::class)
class MaintenanceScreensTest {

    private val store = DataStoreRepositoryImpl(RuntimeEnvironment.getApplication())

    @After
    fun forgetSettings() {
        runBlocking { listOf("maintenance_password", "configuration", "NOTIFICATION_KEY").forEach { store.removeKey(it) } }
        PasswordFragment.MAINTENANCE_PASSWORD = "0000"
        MainViewModel.CURRENT_NOTIFY_STATUS = "false"
    }

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneOpensMaintenance() {
        val app = openAt(R.id.passwordFragment)
        app.submitPassword("1234")
        assertEquals(View.VISIBLE, app.requireViewById<View>(R.id.tv_wrong_password).visibility)
        assertEquals(R.id.passwordFragment, app.destination())
        app.submitPassword("0000")
        assertEquals(R.id.maintenanceFragment, app.destination())
    }

    @Test
    fun changedPasswordReplacesTheOldOne() {
        val settings = openSettingsPage()
        settings.requireViewById<View>(R.id.change_password).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<EditText>(R.id.etNewPassword).setText("2468")
        dialog.requireViewById<View>(R.id.saveButton).performClick()
        idleUntil { stored("maintenance_password") == "2468" }

        // The app restarts after the change: a new activity reads the saved password.
        val app = openAt(R.id.passwordFragment)
        idleUntil { PasswordFragment.MAINTENANCE_PASSWORD == "2468" }
        app.submitPassword("0000")
        assertEquals(R.id.passwordFragment, app.destination())
        app.submitPassword("2468")
        assertEquals(R.id.maintenanceFragment, app.destination())
    }

    @Test
    fun serverSettingsWithAnEmptyFieldAreRefusedAndValidOnesStored() {
        val app = openAt(R.id.configurationFragment)
        idleUntil { app.field(R.id.resource_url_edittext).text.isNotEmpty() }
        app.field(R.id.resource_url_edittext).setText("http://localhost:8000/media/")
        app.field(R.id.mqtt_url_edittext).setText("")
        app.field(R.id.mqtt_port_edittext).setText(ServiceConstants.MQTT_TCP_PORT)
        app.field(R.id.mqtt_username_edittext).setText("operator")
        app.field(R.id.mqtt_password_edittext).setText("secret")
        app.requireViewById<View>(R.id.save_configuration).performClick()
        idle()
        assertEquals(app.getString(R.string.url_required_error), app.field(R.id.mqtt_url_edittext).error?.toString())
        assertNull(stored("configuration"))

        app.field(R.id.mqtt_url_edittext).setText("mqtt://localhost")
        app.requireViewById<View>(R.id.save_configuration).performClick()
        idleUntil { stored("configuration") != null }
        assertEquals(
            ConfigurationState("http://localhost:8000/media/", "tcp://localhost", ServiceConstants.MQTT_TCP_PORT, "operator", "secret"),
            Gson().fromJson(stored("configuration"), ConfigurationState::class.java)
        )
    }

    @Test
    fun notificationSwitchStoresTheValueItsCollectorReads() {
        openSettingsPage().requireViewById<View>(R.id.notificationStatusSwitch).performClick()
        idleUntil { stored("NOTIFICATION_KEY") == "true" }

        // A new start reads the stored value back, and the switch shows it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { MainViewModel.CURRENT_NOTIFY_STATUS == "true" }
        assertTrue(openSettingsPage().requireViewById<CompoundButton>(R.id.notificationStatusSwitch).isChecked)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the app's DataStore work finishes on its own threads. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun stored(key: String): String? = runBlocking { store.getString(key).firstOrNull() }

    private fun openAt(destination: Int): MainActivity {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { runCatching { app.nav().graph }.isSuccess }
        app.nav().navigate(destination)
        idle()
        return app
    }

    private fun openSettingsPage() = openAt(R.id.maintenanceFragment).also {
        it.requireViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        idle()
    }

    private fun MainActivity.nav() =
        (supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment).navController

    private fun MainActivity.destination() = nav().currentDestination?.id

    private fun MainActivity.field(id: Int) = requireViewById<EditText>(id)

    private fun MainActivity.submitPassword(password: String) {
        field(R.id.et_password).setText(password)
        requireViewById<View>(R.id.bt_submit_password).performClick()
        idle()
    }
}
