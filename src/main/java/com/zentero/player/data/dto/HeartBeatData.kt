/*
 * Heartbeat message mapped by Moshi that names a screen by id and uuid, with a command string and
 * its payload.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatData(
    @Json(name = "screen_id")
    var screenId: String? = null,
    @Json(name = "screen_uuid")
    var screenUuid: String? = null,
    @Json(name = "command")
    var command: String? = null,
    @Json(name = "payload")
    var payload: Payload? = null
)
