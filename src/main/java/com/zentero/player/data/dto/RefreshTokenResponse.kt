package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The device's registration: its screen tag and the tokens it was given.
 */
data class RefreshTokenResponse(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("screenTag")
    val screenTag: String? = null
)
