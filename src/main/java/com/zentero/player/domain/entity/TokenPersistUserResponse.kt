package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

/**
 * The partner's persisted auth state: the signed-in user, whose retailer or dealer id is read.
 */
data class TokenPersistUserResponse(
    @SerializedName("user")
    val user: TokenResponse
)
