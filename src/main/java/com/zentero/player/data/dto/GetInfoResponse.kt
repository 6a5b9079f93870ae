/*
 * Holds one JSON response, mapped by Gson, with a title, start and end dates, an emergency flag
 * and its scenes.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON leaves null, or an empty scenes
 * list.
 */
data class GetInfoResponse(
    @SerializedName("end_date")
    val endDate: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("is_emergency")
    val isEmergency: Boolean? = null,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("scenes")
    val scenes: List<ScenesItem> = emptyList()
)
