package com.zentero.player.data.receiver

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.room.Room
import com.google.gson.Gson
import com.zentero.player.AppHost
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createSchedulingCommandsForRootDevices
import com.zentero.player.common.extensions.toSettingResponse
import com.zentero.player.data.db.AppDatabase
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import com.zentero.player.data.repository.RoomRepositoryImpl
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCaseImpl
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCaseImpl
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCaseImpl
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.localmedia.ClearLocalMediasUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCaseImpl
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCaseImpl
import com.zentero.player.presentation.playlist.util.PlayerUtils
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Needs stubs/bin first on PATH (the pom puts it there): the power key and reboot reach its record file. */
@RunWith(RobolectricTestRunner::class)
class WeeklyPowerScheduleTest {

    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val record = File("target/stubs-record.log")

    @After
    fun end() = AppHost.endProcess()

    private fun playerUtils(): PlayerUtils {
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        val room = RoomRepositoryImpl(db.programsDao(), Dispatchers.IO)
        val store = DataStoreRepositoryImpl(app)
        return PlayerUtils(
            CoroutineScope(Dispatchers.IO), app, SetScheduleAlarmUseCaseImpl(app), SetSceneAlarmUseCaseImpl(app),
            GetScenesUseCaseImpl(room), GetLocalMediasUseCaseImpl(room), ClearLocalMediasUseCaseImpl(room),
            DeleteLocalMediaUseCaseImpl(room), ClearProgramsUseCaseImpl(room), GetStringUseCaseImpl(store),
            PutStringUseCaseImpl(store), Dispatchers.IO
        )
    }

    private fun recordedAfter(lines: Int, wanted: String): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (record.exists() && record.readLines().drop(lines).any { it.contains(wanted) }) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun weeklyScheduleArmsTheNextTimesAndTheReceiversActAndRearm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // update_settings.schedules: Monday (day 1) 08:30-22:00, Sunday (day 7) 10:00-18:00, the rest off.
        val settings = Gson().fromJson(
            """{"schedules":{"day_1_status":"1","day_1_on":"2024-01-01T08:30:00","day_1_off":"2024-01-01T22:00:00",
               "day_2_status":"0","day_7_status":"schedule","day_7_on":"2024-01-07T10:00:00.000","day_7_off":"2024-01-07T18:00:00.000"}}""",
            GetSettingsResponse::class.java
        ).toSettingResponse()
        val utils = playerUtils()
        settings.schedules.createSchedulingCommandsForRootDevices().filter { it.status == true }.forEach(utils::setAlarmSchedule)

        val zone = TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id)
        val now = System.currentTimeMillis()
        val set = alarms.scheduledAlarms.map { alarm ->
            val at = Calendar.getInstance(zone).apply { timeInMillis = alarm.triggerAtTime }
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY * 7)
            val on = shadowOf(alarm.operation).savedIntent.component!!.className == TurnOnScheduleReceiver::class.java.name
            Triple(at[Calendar.DAY_OF_WEEK], "%02d:%02d".format(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]), on)
        }.toSet()
        assertEquals(
            setOf(
                Triple(Calendar.MONDAY, "08:30", true), Triple(Calendar.MONDAY, "22:00", false),
                Triple(Calendar.SUNDAY, "10:00", true), Triple(Calendar.SUNDAY, "18:00", false)
            ),
            set
        )

        // Each receiver, when its alarm goes off, presses the power key through the root shell and sets
        // the same slot again.
        for ((receiver, key) in listOf(TurnOffScheduleReceiver::class.java to "input keyevent 26", TurnOnScheduleReceiver::class.java to "input keyevent 82")) {
            val alarm = alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.component!!.className == receiver.name }
            val lines = if (record.exists()) record.readLines().size else 0
            (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarm.operation!!)
            alarm.operation!!.send()
            assertTrue(key, recordedAfter(lines, key))
            assertTrue(alarms.scheduledAlarms.any { it.operation == alarm.operation && it.triggerAtTime == alarm.triggerAtTime })
        }
        // Turning on ends in a reboot.
        assertTrue(recordedAfter(0, "reboot"))
    }
}
