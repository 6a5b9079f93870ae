/*
 * Maps a schedule folder entry keyed by weekday name, with one nullable Day per weekday plus a
 * separate "general" entry.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * All eight properties default to null, so any missing JSON key leaves its entry null.
 */
data class ScheduleFolderItem(
    @SerializedName("monday") val monday: Day? = null,
    @SerializedName("tuesday") val tuesday: Day? = null,
    @SerializedName("wednesday") val wednesday: Day? = null,
    @SerializedName("thursday") val thursday: Day? = null,
    @SerializedName("friday") val friday: Day? = null,
    @SerializedName("saturday") val saturday: Day? = null,
    @SerializedName("sunday") val sunday: Day? = null,
    @SerializedName("general") val general: Day? = null,
)
