/*
 * Moshi model of a profile's target event and its events; every field is nullable and mutable.
 */
package com.zentero.player.data.dto

import com.squareup.moshi.Json

data class AnalyticEventResponse(
    @Json(name = "profile_uuid")
    var profileUuid: String? = null,

    @Json(name = "target_event")
    var targetEvent: String? = null,

    @Json(name = "events")
    var events: List<Event>? = null
)
