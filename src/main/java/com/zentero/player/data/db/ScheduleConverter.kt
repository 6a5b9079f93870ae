/*
 * Stores a folder item schedule as Gson JSON in one column and parses it back; unlike the scene
 * converter, its signatures admit no null.
 */
package com.zentero.player.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentero.player.domain.entity.FolderItemSchedule

class ScheduleConverter {

    @TypeConverter
    fun fromSchedule(schedule: FolderItemSchedule): String {
        return Gson().toJson(schedule)
    }

    @TypeConverter
    fun toSchedule(scheduleString: String): FolderItemSchedule {
        val type = object : TypeToken<FolderItemSchedule>() {}.type
        return Gson().fromJson(scheduleString, type)
    }
}
