/*
 * Shared constant message for a date string that is null or blank.
 */
package com.zentero.player.common.extensions

private object NullOrBlankDateMessage : () -> String {
    override fun invoke(): String = "Null or blank date string"
}
