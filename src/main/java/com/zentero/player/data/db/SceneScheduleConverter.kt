/*
 * Stores a scene schedule in one column as Gson JSON. A null schedule becomes the text null, which
 * reads back as null; each call builds a new Gson.
 */
package com.zentero.player.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentero.player.domain.entity.SceneItemScheduleEntity

class SceneScheduleConverter {

    @TypeConverter
    fun fromSchedule(schedule: SceneItemScheduleEntity?): String? {
        return Gson().toJson(schedule)
    }

    @TypeConverter
    fun toSchedule(scheduleString: String?): SceneItemScheduleEntity? {
        val type = object : TypeToken<SceneItemScheduleEntity>() {}.type
        return Gson().fromJson(scheduleString, type)
    }
}
