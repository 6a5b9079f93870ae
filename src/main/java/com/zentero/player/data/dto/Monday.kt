/*
 * Holds one day's mode, off and on strings, each nullable and read from same-named JSON keys.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Monday(
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("off") val off: String? = null,
    @SerializedName("on") val `on`: String? = null
)
