/*
 * Moshi-mapped record of one storage entry: its name, total, used and free values and a using
 * flag.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

/**
 * Sizes are plain strings, so this class enforces no unit or number format.
 */
data class HeartBeatStorage(
    @Json(name = "name") var name: String? = null,
    @Json(name = "total") var total: String? = null,
    @Json(name = "used") var used: String? = null,
    @Json(name = "free") var free: String? = null,
    @Json(name = "using") var using: Boolean? = null
)
