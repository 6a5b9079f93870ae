/*
 * Date range for logs.
 */
package com.zentero.player.domain.entity

import java.util.Date

/**
 * Either bound may be null.
 */
data class LogsDateRangeEntity(
    val startDate: Date?,
    val endDate: Date?
)
