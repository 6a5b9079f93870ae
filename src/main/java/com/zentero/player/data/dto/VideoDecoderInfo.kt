/*
 * Plain holder of decoder capabilities with no Gson annotations, so field names serialize as
 * written; every value defaults to null.
 */
package com.zentero.player.data.dto

data class VideoDecoderInfo(
    val name: String? = null,
    val mime: String? = null,
    val software: Boolean? = null,
    val maxWidth: Int? = null,
    val maxHeight: Int? = null,
    val widthAlignment: Int? = null,
    val heightAlignment: Int? = null
)
