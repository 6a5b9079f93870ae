package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * @param volume Sets audio volume for player.
 * @param muted muted or unmuted
 */
data class Audio(
    @SerializedName("volume") val volume: Double? = null,
    @SerializedName("muted") val muted: Boolean? = null
)
