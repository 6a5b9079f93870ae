/*
 * Carries the tile list of a TV extension configuration.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A missing tiles key yields an empty list, not null.
 */
data class IddaaTvExtensionConfig(
    @SerializedName("tiles") val tiles: List<IddaaTvTile> = emptyList()
)
