/*
 * Returns a fixed log message saying only the end-date alarm was set.
 */
package com.zentero.player.presentation.setup

internal object SyncEndDateOnlyAlarmLog : () -> String {
    override fun invoke(): String {
        return "In date before endDate Alarm set for only end date"
    }
}
