/*
 * Plain log record with no persistence annotations.
 */
package com.zentero.player.domain.entity

/**
 * Only key, record, logType and time are required; the rest default.
 */
data class LogEntity(
    val key: String,
    val record: String,
    val logType: LogType,
    val time: String,
    val isUnique: Boolean = false,
    val date: Long = 0L,
    val thumb: String? = null,
    val eventCode: Int? = null
)
