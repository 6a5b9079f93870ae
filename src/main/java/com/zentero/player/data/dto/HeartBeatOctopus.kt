/*
 * Groups a nested tag with platform, version and customer_id (read into customerId) for a
 * heartbeat, mapped by Moshi.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatOctopus(
    @Json(name = "tag") var tag: HeartBeatTag? = null,
    @Json(name = "platform") var platform: String? = null,
    @Json(name = "version") var version: String? = null,
    @Json(name = "customer_id") var customerId: String? = null
)
