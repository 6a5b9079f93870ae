package com.braveria.liftandlearn.domain.entity

/**
 * The lift-and-learn part of the screen settings: its settings, the hub's device code and the
 * tagged products.
 */
data class LiftAndLearnEntity(
    val settings: LLSettingsEntity? = null,
    val deviceCode: String? = null,
    val tags: List<LLTagsItemEntity>? = null,
)
