/*
 * Holds one optional SceneDay for each weekday, which Gson fills from the JSON keys monday through
 * sunday.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every day defaults to null, so a weekday whose key is missing from the JSON stays null and
 * callers must check it.
 */
data class ScheduleSceneItem(
    @SerializedName("monday")
    val monday: SceneDay? = null,
    @SerializedName("tuesday")
    val tuesday: SceneDay? = null,
    @SerializedName("wednesday")
    val wednesday: SceneDay? = null,
    @SerializedName("thursday")
    val thursday: SceneDay? = null,
    @SerializedName("friday")
    val friday: SceneDay? = null,
    @SerializedName("saturday")
    val saturday: SceneDay? = null,
    @SerializedName("sunday")
    val sunday: SceneDay? = null
)
