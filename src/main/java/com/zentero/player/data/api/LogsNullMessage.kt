/*
 * Supplies a fixed log message, built lazily, for a missing LOGS payload.
 */
package com.zentero.player.data.api

internal object LogsNullMessage : () -> String {

    override fun invoke(): String = "LOGS payload is null"
}
