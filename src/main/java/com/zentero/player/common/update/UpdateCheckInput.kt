package com.zentero.player.common.update

// Inputs to an update check, fixed at construction.
data class UpdateCheckInput(
    val isMdmUpdate: Boolean,
    val previousPlayerVersion: Int?,
    val currentPlayerVersion: Int,
    val previousMdmVersion: Long?,
    val currentMdmVersion: Long?,
    val failureReason: String?,
    val path: UpdatePath?,
)
