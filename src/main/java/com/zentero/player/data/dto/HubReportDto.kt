/*
 * Holds one hub report read or written by Gson, with each property bound to a PascalCase JSON key
 * through its SerializedName annotation rather than its Kotlin name.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * value null and callers must check each one before use.
 */
data class HubReportDto(
    @SerializedName("BakelorValidSampleCount") val bakelorValidSampleCount: Int? = null,
    @SerializedName("ChunkCreatedAt") val chunkCreatedAt: String? = null,
    @SerializedName("UniqueSampleCount") val uniqueSampleCount: Int? = null,
    @SerializedName("ContentType") val contentType: Int? = null,
    @SerializedName("StaSignal") val staSignal: Int? = null,
    @SerializedName("HeapSize") val heapSize: Int? = null,
    @SerializedName("BakelorSampleCount") val bakelorSampleCount: Int? = null,
    @SerializedName("RemoveBeaconLimit") val removeBeaconLimit: Boolean? = null,
    @SerializedName("Voltage") val voltage: Int? = null,
    @SerializedName("SampleCount") val sampleCount: Int? = null,
    @SerializedName("Items") val items: List<TagItem>? = null,
    @SerializedName("HubId") val hubId: String? = null,
    @SerializedName("SessionId") val sessionId: Long? = null
)
