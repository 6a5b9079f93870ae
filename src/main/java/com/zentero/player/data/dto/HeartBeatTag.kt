/*
 * Moshi-mapped holder for a device tag and two token strings, each left null when its key is
 * absent.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class HeartBeatTag(
    @Json(name = "deviceTag") var deviceTag: String? = null,
    @Json(name = "token") var token: String? = null,
    @Json(name = "refreshToken") var refreshToken: String? = null,
)
