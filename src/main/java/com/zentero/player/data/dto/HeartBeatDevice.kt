/*
 * Describes the device and its clock settings in a heartbeat, mapped to JSON by Moshi.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

/**
 * Every property defaults to null, and the JSON key "serial" fills serialNumber.
 */
data class HeartBeatDevice(
    @Json(name = "brand") var brand: String? = null,
    @Json(name = "model") var model: String? = null,
    @Json(name = "software") var software: String? = null,
    @Json(name = "time") var time: String? = null,
    @Json(name = "timeZone") var timeZone: String? = null,
    @Json(name = "systemTimeZone") var systemTimeZone: String? = null,
    @Json(name = "timeZoneMismatch") var timeZoneMismatch: Boolean? = null,
    @Json(name = "serial") var serialNumber: String? = null
)
