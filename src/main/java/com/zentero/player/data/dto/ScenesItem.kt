package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * One scene of a program: its layout of sections, its play window and weekly schedule, and how
 * long or how many times it plays.
 */
data class ScenesItem(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("duration")
    val duration: String? = null,
    @SerializedName("nth")
    val nth: Int = 0,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null,
    @SerializedName("schedule")
    val schedule: ScheduleSceneItem? = null,
    @SerializedName("loopCount")
    val loopCount: Int? = null,
    @SerializedName("manuallySetDuration")
    val manuallySetDuration: Boolean? = null,
    @SerializedName("layout")
    val layout: Layout? = null
)
