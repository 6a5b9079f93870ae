/*
 * Holds a schedule record as Gson reads it: an id, a title and, for each of seven numbered days,
 * three raw strings for on, off and status that are left unparsed.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also emits a no-argument constructor for Gson to use,
 * and an absent JSON key stays null instead of failing; keys follow day_N_on, day_N_off and
 * day_N_status for N from 1 to 7.
 */
data class ScheduleDto(
    @SerializedName("day_1_off") val day1Off: String? = null,
    @SerializedName("day_1_on") val day1On: String? = null,
    @SerializedName("day_1_status") val day1Status: String? = null,
    @SerializedName("day_2_off") val day2Off: String? = null,
    @SerializedName("day_2_on") val day2On: String? = null,
    @SerializedName("day_2_status") val day2Status: String? = null,
    @SerializedName("day_3_off") val day3Off: String? = null,
    @SerializedName("day_3_on") val day3On: String? = null,
    @SerializedName("day_3_status") val day3Status: String? = null,
    @SerializedName("day_4_off") val day4Off: String? = null,
    @SerializedName("day_4_on") val day4On: String? = null,
    @SerializedName("day_4_status") val day4Status: String? = null,
    @SerializedName("day_5_off") val day5Off: String? = null,
    @SerializedName("day_5_on") val day5On: String? = null,
    @SerializedName("day_5_status") val day5Status: String? = null,
    @SerializedName("day_6_off") val day6Off: String? = null,
    @SerializedName("day_6_on") val day6On: String? = null,
    @SerializedName("day_6_status") val day6Status: String? = null,
    @SerializedName("day_7_off") val day7Off: String? = null,
    @SerializedName("day_7_on") val day7On: String? = null,
    @SerializedName("day_7_status") val day7Status: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
)
