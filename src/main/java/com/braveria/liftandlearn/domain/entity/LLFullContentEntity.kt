package com.braveria.liftandlearn.domain.entity

/** Full screen media of a tag: its URL (mediaUrl, read as url) and type. */
data class LLFullContentEntity(
    val mediaUrl: String? = null,
    val type: String? = null,
) {
    val url: String? get() = mediaUrl
}
