/*
 * Constant log text for a daily reboot alarm that cannot be scheduled without exact-alarm
 * permission.
 */
package com.zentero.player.presentation

internal object RebootAlarmPermissionMessage : () -> String {
    override fun invoke(): String {
        return "Cannot schedule daily reboot alarm: SCHEDULE_EXACT_ALARM permission not granted (Android S+)"
    }
}
