/*
 * CPU readings for a heartbeat, mapped by Moshi; temp is untyped and takes any JSON value.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatCpu(
    @Json(name = "load")
    var load: Double? = null,
    @Json(name = "temp")
    var temp: Any? = null
)
