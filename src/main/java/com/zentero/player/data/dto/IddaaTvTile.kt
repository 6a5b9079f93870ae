/*
 * Describes one TV tile, with an embedded program parsed as GetInfoResponse.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so a tile with absent keys still parses.
 */
data class IddaaTvTile(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("program") val program: GetInfoResponse? = null,
    @SerializedName("url") val url: String? = null
)
