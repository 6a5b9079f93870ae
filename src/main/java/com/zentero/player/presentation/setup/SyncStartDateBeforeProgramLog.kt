/*
 * Returns a fixed log message saying the start date precedes program start.
 */
package com.zentero.player.presentation.setup

internal object SyncStartDateBeforeProgramLog : () -> String {
    override fun invoke(): String {
        return "Start date before program start"
    }
}
