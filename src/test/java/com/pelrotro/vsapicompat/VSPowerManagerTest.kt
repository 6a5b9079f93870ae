package com.pelrotro.vsapicompat

import android.app.Application
import com.pelrotro.vsapi.VSServiceManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's PelroTro power calls, over the display's vendor API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VSPowerManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val display = VSServiceManager.getService(context, "vspower") as com.pelrotro.vsapi.VSPowerManager

    @Test
    fun screenPowerReachesTheDisplay() {
        VSPowerManager.getInstance(context).setScreenPowerEnabled(false)
        assertFalse(display.screenPowerEnabled)
        VSPowerManager.getInstance(context).setScreenPowerEnabled(true)
        assertTrue(display.screenPowerEnabled)
    }

    @Test
    fun powerScheduleEntriesReachTheDisplayAndAreRemovedById() {
        val manager = VSPowerManager.getInstance(context)
        val schedule = JSONObject()
            .put("id", "1")
            .put("isEnable", true)
            .put("power_on", JSONObject().put("time", "08:00").put("weekday", JSONArray(listOf(1, 2))))
            .put("power_off", JSONObject().put("time", "18:00").put("weekday", JSONArray(listOf(1, 2))))
        manager.updatePowerSchedule(schedule)

        val stored = display.powerSchedule
        assertEquals(1, stored.length())
        assertEquals(schedule.toString(), stored.getJSONObject(0).toString())

        manager.removePowerSchedule("1")
        assertEquals(0, manager.powerSchedule.length())
    }
}
