/*
 * Pairs the settings and program checksums as two required, non-null strings.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class ChecksumPayload(
    @SerializedName("settings_checksum") val settingsChecksum: String,
    @SerializedName("program_checksum") val programChecksum: String
)
