/*
 * Holds a token refresh result: the new access token, refresh token and Long expiresIn, each left
 * null when its JSON key is missing.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class OpRefreshTokenData (@SerializedName("accessToken") val accessToken: String? = null,
                               @SerializedName("refreshToken") val refreshToken: String? = null,
                               @SerializedName("expiresIn") val expiresIn: Long? = null)
