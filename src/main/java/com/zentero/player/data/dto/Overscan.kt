/*
 * Gson maps the keys top, left, bottom and right to four nullable Int fields, and any missing key
 * stays null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Overscan(
    @SerializedName("top"    ) val top    : Int? = null,
    @SerializedName("left"   ) val left   : Int? = null,
    @SerializedName("bottom" ) val bottom : Int? = null,
    @SerializedName("right"  ) val right  : Int? = null
)
