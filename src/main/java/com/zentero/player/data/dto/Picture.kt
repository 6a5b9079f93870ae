/*
 * Gson reads three Double settings from the brightness, color and contrast keys, and an absent key
 * leaves null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Picture(
    @SerializedName("brightness" ) val brightness : Double? = null,
    @SerializedName("color"      ) val color      : Double? = null,
    @SerializedName("contrast"   ) val contrast   : Double? = null
)
