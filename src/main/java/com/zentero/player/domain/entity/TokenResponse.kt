/*
 * Holds a token reply that Gson fills by the SerializedName keys; only retailerId and dealerId can
 * be read from outside, and either may be null.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("accessToken")
    private val accessToken: String,
    
    @SerializedName("refreshToken")
    private val refreshToken: String,
    
    @SerializedName("phoneNumber")
    private val phoneNumber: String,
    
    @SerializedName("retailerId")
    val retailerId: String?,
    
    @SerializedName("dealerId")
    val dealerId: String?
)
