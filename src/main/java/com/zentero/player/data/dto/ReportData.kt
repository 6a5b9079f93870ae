package com.zentero.player.data.dto

/**
 * The payload of a "report" reply: the app, the device and its status.
 */
data class ReportData(
    val octopus: Octopus? = null,
    val device: Device? = null,
    val status: Status? = null
)
