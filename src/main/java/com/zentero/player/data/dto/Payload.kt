/*
 * Moshi groups three heartbeat sections and a list of codec names, and each part stays null when
 * its key is absent.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class Payload(
    @Json(name = "octopus")
    var octopus: HeartBeatOctopus? = null,

    @Json(name = "device")
    var device: HeartBeatDevice? = null,

    @Json(name = "status")
    var status: HeartBeatStatus? = null,

    @Json(name = "supportedCodecs")
    var supportedCodecs: List<String>? = null,
)
