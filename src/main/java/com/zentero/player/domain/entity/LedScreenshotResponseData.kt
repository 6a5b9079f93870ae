/*
 * Gson model holding the path field of a screenshot reply's data object.
 */
package com.zentero.player.domain.entity

import com.google.gson.annotations.SerializedName

data class LedScreenshotResponseData(
    @SerializedName("path") val path: String? = null
) {
    override fun toString(): String =
        "LedScreenshotResponseData(path=$path)"
}
