/*
 * Fixed message for an alarm that is set only for the start date.
 */
package com.zentero.player.presentation.playlist

private object StartDateOnlyAlarmLog : () -> String {
    override fun invoke(): String = "In date before startDate Alarm set for only start date"
}
