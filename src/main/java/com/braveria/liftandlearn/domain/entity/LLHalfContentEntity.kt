package com.braveria.liftandlearn.domain.entity

/** Compare (half screen) media of a tag: its URL (mediaUrl, read as url) and type. */
data class LLHalfContentEntity(
    val mediaUrl: String? = null,
    val type: String? = null,
) {
    val url: String? get() = mediaUrl
}
