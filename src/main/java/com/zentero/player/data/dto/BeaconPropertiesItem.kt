/*
 * Gson model mapping the capitalized keys Type, Values and Value; every field may be null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class BeaconPropertiesItem(
    @SerializedName("Type") val type: Int? = null,
    @SerializedName("Values") val values: List<Int>? = null,
    @SerializedName("Value") val value: Int? = null
)
