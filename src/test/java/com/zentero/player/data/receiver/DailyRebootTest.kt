package com.zentero.player.data.receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import com.zentero.player.AppHost
import com.zentero.player.OctopusApp
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.threeten.bp.ZoneId
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Needs stubs/bin first on PATH (the pom puts it there): the reboot reaches its record file. */
@RunWith(RobolectricTestRunner::class)
class DailyRebootTest {

    private val host = AppHost().apply { grantPermissions() }
    private val record = File("target/stubs-record.log")

    @After
    fun end() = host.close()

    private fun rebootAlarm() = shadowOf(host.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        .firstOrNull { shadowOf(it.operation).savedIntent.component?.className == RebootScheduleReceiver::class.java.name }

    @Test
    fun startSetsTheDailyRebootAndItsReceiverRebootsOnlyInItsHour() {
        // The system grants exact alarms to this app (it declares them).
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        host.launch()
        assertTrue("reboot alarm set at start", host.runFor(20_000) { rebootAlarm() != null })
        val zone = TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id)
        val at = Calendar.getInstance(zone).apply { timeInMillis = rebootAlarm()!!.triggerAtTime }
        assertEquals(listOf(2, 15), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        val tomorrow = Calendar.getInstance(zone).apply { add(Calendar.DAY_OF_YEAR, 1) }
        assertEquals(tomorrow[Calendar.DAY_OF_YEAR], at[Calendar.DAY_OF_YEAR])

        // The hour is read in the app's time zone: the app is put in a zone where it is now [hour] o'clock.
        fun rebootsAt(hour: Int): Boolean {
            val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
            val offset = Math.floorMod(hour - utcHour + 12, 24) - 12
            OctopusApp.currentTimeZoneId = ZoneId.of("Etc/GMT" + (if (offset <= 0) "+" else "-") + Math.abs(offset))
            val lines = if (record.exists()) record.readLines().size else 0
            host.app.sendBroadcast(Intent(host.app, RebootScheduleReceiver::class.java))
            host.runFor(6_000) { record.exists() && record.readLines().drop(lines).any { it.startsWith("reboot") } }
            return record.exists() && record.readLines().drop(lines).any { it.startsWith("reboot") }
        }
        assertFalse(rebootsAt(14))
        assertTrue(rebootsAt(2))
    }
}
