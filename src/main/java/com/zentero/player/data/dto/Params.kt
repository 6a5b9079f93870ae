/*
 * Moshi maps snake_case JSON keys onto mutable fields that default to null, so callers can set or
 * change them after parsing.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

/**
 * The channel field reads the channel_type key, not the channel_code key that channelCode uses.
 */
data class Params(
    @Json(name = "file_name")
    var fileName: String? = null,

    @Json(name = "barcode")
    var barcode: String? = null,

    @Json(name = "duration")
    var duration: Int? = null,

    @Json(name = "compare")
    var compare: List<String>? = null,

    @Json(name = "bayi_code")
    var bayiCode: String? = null,

    @Json(name = "channel_type")
    var channel: String? = null,

    @Json(name = "channel_code")
    var channelCode: String? = null,

    @Json(name = "start_time")
    var startTime: Long? = null,
    @Json(name = "end_time")
    var endTime: Long? = null,
)
