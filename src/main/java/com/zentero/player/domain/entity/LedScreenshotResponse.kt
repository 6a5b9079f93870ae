/*
 * Gson model of a screenshot reply: a status code, a message, and a "data" object with a path,
 * mapped to screenshotResponseData.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class LedScreenshotResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val screenshotResponseData: LedScreenshotResponseData? = null
) {
    override fun toString(): String =
        "LedScreenshotResponse(code=$code, message=$message, screenshotResponseData=$screenshotResponseData)"
}
