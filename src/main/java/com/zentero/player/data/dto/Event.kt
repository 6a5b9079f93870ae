/*
 * Holds an event's type, params and time string, each read by Moshi from the JSON key named in its
 * @Json annotation.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class Event(
    @Json(name = "type")
    var type: Int? = null,
    @Json(name = "params")
    var params: Params? = null,
    @Json(name = "time")
    var time: String? = null
) {
    override fun toString(): String {
        return "Event(type=$type, params=$params, time=$time)"
    }
}
