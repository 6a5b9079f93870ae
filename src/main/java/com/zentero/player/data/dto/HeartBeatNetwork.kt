/*
 * Describes one network interface's addressing for a heartbeat, with Moshi binding each nullable
 * property to its annotated JSON key.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

/**
 * The JSON key "interface" is read into interfaceX.
 */
data class HeartBeatNetwork(
    @Json(name = "interface") var interfaceX: String? = null,
    @Json(name = "mac") var mac: String? = null,
    @Json(name = "ip") var ip: String? = null,
    @Json(name = "netmask") var netmask: String? = null,
    @Json(name = "gateway") var gateway: String? = null,
    @Json(name = "dns1") var dns1: String? = null,
    @Json(name = "dns2") var dns2: String? = null,
    @Json(name = "using") var using: Boolean? = null
)
