package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A scene's schedule for one weekday: whether it plays and between which times.
 */
data class SceneDay(
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null
)
