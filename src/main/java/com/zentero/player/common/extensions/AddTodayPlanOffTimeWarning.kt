/*
 * Builds a lazy warning that names an unparseable off time and the fallback to the default.
 */
package com.zentero.player.common.extensions

private class AddTodayPlanOffTimeWarning(
    private val rawOffTime: String
) : () -> String {

    override fun invoke(): String =
        "Invalid offTime format: " + rawOffTime + ", using default"
}
