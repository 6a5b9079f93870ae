/*
 * Carries a display's vendor, size and in-use flag, each mapped by Moshi to its JSON key.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatDisplay(
    @Json(name = "vendor") var vendor: String? = null,
    @Json(name = "width") var width: Int? = null,
    @Json(name = "height") var height: Int? = null,
    @Json(name = "using") var using: Boolean? = null
)
