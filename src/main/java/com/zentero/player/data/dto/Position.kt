/*
 * Gson fills nullable Int fields from the keys h, w, x and y, and absent keys give null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Position(
    @SerializedName("h" ) val h : Int? = null,
    @SerializedName("w" ) val w : Int? = null,
    @SerializedName("x" ) val x : Int? = null,
    @SerializedName("y" ) val y : Int? = null
)
