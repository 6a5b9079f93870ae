package com.braveria.liftandlearn.domain.entity

/**
 * A lift-and-learn media file to download: its file name (url), the tag it belongs to
 * (macAddress) and whether it is "full_content" or "half_content" (description).
 */
data class LiftAndLearnMediaEntity(
    val url: String,
    val macAddress: String,
    val description: String,
)
