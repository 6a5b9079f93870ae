package com.zentero.player.data.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.zentero.player.data.dto.Event

/**
 * Lists kept in one text column as JSON; the type tokens keep the element types.
 */
class Converters {

    private val gson = Gson()

    @TypeConverter
    fun fromStringList(value: List<String>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toStringList(value: String?): List<String>? =
        value?.let { gson.fromJson(it, StringListTypeToken().type) }

    @TypeConverter
    fun fromEventList(value: List<Event>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toEventList(value: String?): List<Event>? =
        value?.let { gson.fromJson(it, EventListTypeToken().type) }
}
