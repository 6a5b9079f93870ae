package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Response DTO for an extension update.
 *
 * Carries the extension's slug, type and version, plus its IdDaa TV specific configuration.
 */
data class UpdateExtensionResponse(

    @field:SerializedName("extension_slug")
    val extensionSlug: String? = null,

    @field:SerializedName("extension_type")
    val extensionType: String? = null,

    @field:SerializedName("version")
    val version: String? = null,

    @field:SerializedName("config")
    val config: IddaaTvExtensionConfig? = null
)
