/*
 * Returns a fixed log message saying only the start-date alarm was set.
 */
package com.zentero.player.presentation.setup

internal object SyncStartDateOnlyAlarmLog : () -> String {
    override fun invoke(): String {
        return "In date before startDate Alarm set for only start date"
    }
}
