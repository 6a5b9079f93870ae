/*
 * Gson model of a login reply: a code and message, plus a "data" object mapped to
 * loginResponseData whose own toString masks secrets.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class LedLoginResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val loginResponseData: LedLoginResponseData? = null,
    @SerializedName("message") val message: String? = null
) {
    override fun toString(): String =
        "LedLoginResponse(code=$code, loginResponseData=$loginResponseData, message=$message)"
}
