package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The screen ratio chosen in the settings: its grid and its width and height.
 */
data class Ratio(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("col")
    val col: Int? = null,
    @SerializedName("customerId")
    val customerId: String? = null,
    @SerializedName("deleted")
    val deleted: Boolean? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("row")
    val row: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("width")
    val width: Int? = null
)
