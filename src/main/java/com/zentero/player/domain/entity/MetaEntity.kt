/*
 * Gson-mapped metadata.
 */
package com.zentero.player.domain.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "package" fills urlPackage, and download and urlPackage stay raw JsonElement,
 * accepting any JSON shape.
 */
data class MetaEntity(
    val url: String? = null,
    val download: JsonElement? = null,
    @SerializedName("package")
    val urlPackage: JsonElement? = null
)
