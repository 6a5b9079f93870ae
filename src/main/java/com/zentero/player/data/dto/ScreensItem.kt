/*
 * Carries one screen's display settings as Gson reads them from JSON, with every field left null
 * when its key is absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The property resulation uses that spelling for both its name and its JSON key, and position is
 * an integer list whose length is never checked here.
 */
data class ScreensItem(
    @SerializedName("orientation")
    val orientation: Int? = null,
    @SerializedName("resulation")
    val resulation: Resulation? = null,
    @SerializedName("standby")
    val standby: Boolean? = null,
    @SerializedName("overscan")
    val overscan: Overscan? = null,
    @SerializedName("position")
    val position: List<Int>? = null,
    @SerializedName("audio")
    val audio: Audio? = null,
    @SerializedName("picture")
    val picture: Picture? = null
)
