/*
 * Carries the dealerCode and password for sign-in; both are required non-null strings.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class OpSignInRequest(@SerializedName("dealerCode") val dealerCode: String,
                           @SerializedName("password") val password: String)
