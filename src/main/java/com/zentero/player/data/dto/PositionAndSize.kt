/*
 * Gson pairs a Data object with an isActive flag, and both stay null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class PositionAndSize(
    @SerializedName("data"     ) val data     : Data?    = null,
    @SerializedName("isActive" ) val isActive : Boolean? = null
)
