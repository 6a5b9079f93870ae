/*
 * Gson-mapped log request naming a file and an optional date range.
 */
package com.zentero.player.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogsCommandDto(

    @SerializedName("fileName")
    val fileName: String? = null,

    @SerializedName("dateRange")
    val dateRange: LogsDateRangeDto? = null
)
