/*
 * Holds a log date range read from the JSON keys start and end.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class LogsDateRangeDto(@SerializedName("start") val startDate: String? = null, @SerializedName("end") val endDate: String? = null)
