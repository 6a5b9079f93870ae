/*
 * Mutable, all-nullable display settings: full-screen and frame flags, position, chosen display.
 */
package com.zentero.player.domain.entity

data class DataEntity(
    var isFullScreen: Boolean? = null,
    var isWindowsFrame: Boolean? = null,
    var position: PositionEntity? = null,
    var selectDisplay: String? = null,
)
