package com.zentero.player.data.db

import android.app.Application
import androidx.room.Room
import com.zentero.player.data.dto.Params
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.DayEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.FolderItemSchedule
import com.zentero.player.domain.entity.SceneItemDayEntity
import com.zentero.player.domain.entity.SceneItemScheduleEntity
import com.zentero.player.domain.entity.ScenesItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val dao = db.programsDao()

    @After
    fun close() = db.close()

    // Room refuses DAO calls on the main thread, as the app never makes them there.
    @Test
    fun storesAndReturnsProgramsAndEvents() = runBlocking(Dispatchers.IO) {
        val sceneDay = SceneItemDayEntity(true, "08:00", "18:00")
        val scene = ScenesItemEntity(
            title = "Morning", programId = "p1", loopCount = 2,
            schedule = SceneItemScheduleEntity(sceneDay, sceneDay, sceneDay, sceneDay, sceneDay, sceneDay, sceneDay)
        )
        val day = DayEntity(true, "2030-01-01", 3, "2024-01-01", 10)
        val item = FolderItemEntity(
            id = "i1", md5 = "abc", programId = "p1",
            schedule = FolderItemSchedule(day, day, day, day, day, day, day, day)
        )
        dao.addScenesItem(scene)
        dao.addFolderItem(item)
        dao.insertAnalyticEvent(AnalyticEventEntity(type = 600, params = Params(fileName = "a.mp4", compare = listOf("x", "y")), time = "t1"))

        assertEquals(listOf(scene.copy(scenesId = 1)), dao.getScenesItems())
        assertEquals(listOf(item.copy(itemId = 1)), dao.getFolderItems())
        val event = dao.getAllAnalyticEvents().single()
        assertEquals(listOf("x", "y"), event.params?.compare)

        dao.clearScenesItems()
        dao.deleteAnalyticEvents()
        assertEquals(0, dao.getScenesItems().size + dao.getAllAnalyticEvents().size)
    }
}
