/*
 * Gson model of an APK upgrade reply with only a status code and message, each null when absent.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class LedUpgradeApkResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) {
    override fun toString(): String =
        "LedUpgradeApkResponse(code=$code, message=$message)"
}
