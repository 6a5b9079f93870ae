/*
 * Moshi-mapped container that nests CPU, storage, display, network and unplayable entries under
 * their JSON keys.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a key missing from the JSON leaves its field null.
 */
data class HeartBeatStatus(
    @Json(name = "cpu") var cpu: HeartBeatCpu? = null,
    @Json(name = "storage") var storage: List<HeartBeatStorage>? = null,
    @Json(name = "display") var display: List<HeartBeatDisplay>? = null,
    @Json(name = "network") var network: List<HeartBeatNetwork>? = null,
    @Json(name = "unplayable") var unplayable: List<HeartBeatUnplayable>? = null,
)
