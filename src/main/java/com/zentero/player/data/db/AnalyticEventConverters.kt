/*
 * Room type converters that keep a Params object in one text column as Gson JSON and parse it back
 * when the row is read.
 */
package com.zentero.player.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zentero.player.data.dto.Params

class AnalyticEventConverters {

    private val gson = Gson()

    @TypeConverter
    fun fromParams(value: Params?): String? {
        return gson.toJson(value)
    }

    @TypeConverter
    fun toParams(value: String?): Params? {
        return gson.fromJson(value, Params::class.java)
    }
}
