/*
 * Builds a checksum_control message holding the screen ids and a ChecksumPayload. The command
 * defaults to checksum_control, while the payload has no default and must always be supplied.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class ChecksumControlResponse(
    @SerializedName("customer_id") val customerId: String?,
    @SerializedName("screen_id") val screenId: String?,
    @SerializedName("screen_uuid") val screenUuid: String?,
    @SerializedName("command") val command: String = "checksum_control",
    @SerializedName("payload") val payload: ChecksumPayload
)
