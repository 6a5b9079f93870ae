/*
 * Gson-mapped lift-and-learn record tying an organization, device code, screen and customer to
 * content entries and tags, with the timestamps kept as raw strings.
 */
package com.zentero.player.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The sensitive and timeout values arrive as Doubles and compare as a Boolean; each stays null
 * when its key is missing, so callers must supply their own fallback.
 */
@Keep
data class LiftAndLearnDto(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("compare")
    val compare: Boolean? = null,

    @SerializedName("organization_id")
    val organizationId: String? = null,

    @SerializedName("device_code")
    val deviceCode: String? = null,

    @SerializedName("screen_id")
    val screenId: String? = null,

    @SerializedName("customer_id")
    val customerId: String? = null,

    @SerializedName("content")
    val content: List<String>? = null,

    @SerializedName("tags")
    val tags: List<TagsItem>? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null,

    @SerializedName("sensitive")
    val sensitive: Double? = null,

    @SerializedName("timeout")
    val timeout: Double? = null
)
