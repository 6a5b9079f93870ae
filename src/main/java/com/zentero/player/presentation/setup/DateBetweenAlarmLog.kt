/*
 * Constant log message supplier for the date-between alarm case.
 */
package com.zentero.player.presentation.setup

internal object DateBetweenAlarmLog : () -> String {
    override fun invoke() = "In date between Alarm set"
}
