package com.braveria.liftandlearn.domain.entity

/**
 * Lift-and-learn settings. The mapper gives them as timeout (seconds), sensitive (degrees) and
 * compare; the readers use idleTimeout, degreeThreshold and isCompareActive for the same values.
 */
data class LLSettingsEntity(
    val timeout: Double? = null,
    val sensitive: Float? = null,
    val compare: Boolean? = null,
) {
    val idleTimeout: Double? get() = timeout
    val degreeThreshold: Float? get() = sensitive
    val isCompareActive: Boolean? get() = compare
}
