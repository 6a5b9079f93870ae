/*
 * Fixed set of log categories.
 */
package com.zentero.player.domain.entity

/**
 * Each constant's type is its name in lowercase, such as WARN to "warn".
 */
enum class LogType(val type: String) {
    WARN("warn"),
    ERROR("error"),
    INFO("info"),
    EMERGENCY("emergency"),
    CRITICAL("critical"),
    NOTICE("notice"),
    DEBUG("debug"),
    REPORTABLE("reportable")
}
