/*
 * Gson model of advanced feature switches read from snake_case JSON keys. Each switch is a
 * nullable string rather than a boolean, and an absent key leaves it null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Advanced(
    @SerializedName("beacon_enabled") val beaconEnabled: String? = null,
    @SerializedName("cashier_enabled") val cashierEnabled: String? = null,
    @SerializedName("lift_and_learn_enabled") val liftAndLearnEnabled: String? = null,
    @SerializedName("video_analytic_enabled") val videoAnalyticEnabled: String? = null,
    @SerializedName("till_integration_enabled") val tillIntegrationEnabled: String? = null
)
