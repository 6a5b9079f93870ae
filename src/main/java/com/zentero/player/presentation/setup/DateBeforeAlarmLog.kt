/*
 * Constant log message supplier for the date-before alarm case.
 */
package com.zentero.player.presentation.setup

internal object DateBeforeAlarmLog : () -> String {
    override fun invoke() = "In date before Alarm set"
}
