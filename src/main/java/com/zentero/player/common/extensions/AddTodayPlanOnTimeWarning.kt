/*
 * Same warning for an unparseable on time, built only when invoked.
 */
package com.zentero.player.common.extensions

private class AddTodayPlanOnTimeWarning(
    private val rawOnTime: String
) : () -> String {

    override fun invoke(): String =
        "Invalid onTime format: " + rawOnTime + ", using default"
}
