package com.braveria.liftandlearn.domain.entity

/**
 * A tag's media: full media for one lifted product and compare (half) media for two. The readers
 * call them fullContent and halfContent.
 */
data class LLContentEntity(
    val compareMedia: LLHalfContentEntity? = null,
    val fullMedia: LLFullContentEntity? = null,
) {
    val halfContent: LLHalfContentEntity? get() = compareMedia
    val fullContent: LLFullContentEntity? get() = fullMedia
}
