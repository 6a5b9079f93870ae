package com.renvivex.sdk

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import com.renvivex.sdk.internal.model.ISDKService
import com.renvivex.sdk.model.SDKPowerControlTask
import com.renvivex.sdk.model.SDKTimeTable
import com.renvivex.sdk.model.SDKWeekDay
import com.renvivex.sdk.service.SDKService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager

/** The app's OpenSDK calls, over the device-service stand-in registered as the "opensdk" binder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenSDKTest {

    private val context = RuntimeEnvironment.getApplication()
    private val service = SDKService()
    private var connected = false

    @Before
    fun connect() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.renvivex.mcuservice" })
        ShadowServiceManager.addBinderService("opensdk", ISDKService::class.java, service)
        // As MainActivity does: the callback runs on the main looper once the binder is bound.
        OpenSDK.getInstance().connect(context) {
            connected = OpenSDK.getInstance().isConnected
            if (connected) SDKSystemHelper().setUnknownSourceEnable(true)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun disconnect() = OpenSDK.getInstance().disconnect()

    @Test
    fun connectCallbackSeesTheServiceAndAllowsUnknownSources() {
        assertTrue(connected)
        assertTrue(service.isUnknownSourceEnabled)
    }

    @Test
    fun screenStatusReachesTheService() {
        SDKDeviceHelper().setScreenStatus(false)
        assertFalse(service.isScreenOn)
        SDKDeviceHelper().setScreenStatus(true)
        assertTrue(service.isScreenOn)
    }

    @Test
    fun powerScheduleClearsThenAddsTasksWithTheirTimesAndDays() {
        val helper = SDKSystemHelper()
        val days = listOf(SDKWeekDay.MON, SDKWeekDay.FRI)
        helper.addPowerControlTask(SDKPowerControlTask(true, SDKTimeTable.newInstance(6, 0, days), SDKTimeTable.newInstance(7, 0, days)))

        helper.clearPowerControlTask()
        val id = helper.addPowerControlTask(
            SDKPowerControlTask(true, SDKTimeTable.newInstance(8, 5, days), SDKTimeTable.newInstance(18, 30, days))
        )

        val tasks = service.powerControlTasks
        assertEquals(setOf(id), tasks.keys)
        val task = tasks.getValue(id)
        assertTrue(task.getBooleanValue("isEnabled"))
        val on = task.getJSONObject("powerOnTimeTable")
        val off = task.getJSONObject("powerOffTimeTable")
        assertEquals(listOf(8, 5, 18, 30), listOf(on.getIntValue("hour"), on.getIntValue("minute"), off.getIntValue("hour"), off.getIntValue("minute")))
        assertEquals(listOf("MON", "FRI"), on.getJSONArray("weekDays").toJavaList(String::class.java))
    }

    @Test
    fun rebootReachesTheService() {
        SDKSystemHelper().reboot()
        assertEquals(1, service.rebootCount)
    }
}
