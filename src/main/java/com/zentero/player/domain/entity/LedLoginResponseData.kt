/*
 * Gson model of the data object in a login reply, holding credentials, serial number and login
 * flags.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class LedLoginResponseData(
    @SerializedName("password") val password: String? = null,
    @SerializedName("sn") val sn: String? = null,
    @SerializedName("validation") val validation: Boolean? = null,
    @SerializedName("logined") val logined: Boolean? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("username") val username: String? = null
) {
    /**
     * password and token print as *** when present and as null when absent, so logs show whether
     * they exist without the secret.
     */
    override fun toString(): String =
        "LedLoginResponseData(password=${password?.let { "***" }}, sn=$sn, validation=$validation, logined=$logined, token=${token?.let { "***" }}, username=$username)"
}
