package com.braveria.liftandlearn.domain.entity

/** One tagged product: the tag's MAC address and the media it shows when lifted. */
data class LLTagsItemEntity(
    val mac: String? = null,
    val content: LLContentEntity? = null,
)
