/*
 * Holds a sign-in result from JSON: the access and refresh tokens, dealerId and a Long expires
 * value. A missing key leaves its field null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class OpSignInData(@SerializedName("accessToken") val accessToken: String? = null,
                        @SerializedName("refreshToken") val refreshToken: String? = null,
                        @SerializedName("dealerId") val dealerId: String? = null,
                        @SerializedName("expires") val expires: Long? = null)
