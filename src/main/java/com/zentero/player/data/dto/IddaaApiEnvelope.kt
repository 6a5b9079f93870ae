/*
 * Wraps an API response whose payload type is T, beside a success flag and optional text fields.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * isSuccess defaults to false, so a body lacking that key reads as unsuccessful.
 */
data class IddaaApiEnvelope<T>(
    @SerializedName("isSuccess") val isSuccess: Boolean = false,
    @SerializedName("data") val data: T? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("info") val info: String? = null
)
