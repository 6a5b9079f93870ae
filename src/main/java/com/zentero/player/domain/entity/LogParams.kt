package com.zentero.player.domain.entity

import io.sentry.SentryLevel

/**
 * By default every flag is false, level is DEBUG and limitSize is 100.
 */
data class LogParams(
    val isNotice: Boolean = false,
    val level: SentryLevel = SentryLevel.DEBUG,
    val isReportable: Boolean = false,
    val isSingle: Boolean = false,
    val isLimited: Boolean = false,
    val thumb: String? = null,
    val eventCode: Int? = null,
    val limitSize: Int = 100
)
