/*
 * Moshi-mapped record of a file with its reason, count and at value, each nullable and defaulting
 * to null.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatUnplayable(
    @Json(name = "file") var file: String? = null,
    @Json(name = "reason") var reason: String? = null,
    @Json(name = "count") var count: Int? = null,
    @Json(name = "at") var at: Long? = null,
)
