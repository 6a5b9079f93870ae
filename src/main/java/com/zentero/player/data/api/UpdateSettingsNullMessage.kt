/*
 * Supplies a fixed log message, built lazily, for a missing UPDATE_SETTINGS payload.
 */
package com.zentero.player.data.api

internal object UpdateSettingsNullMessage : () -> String {

    override fun invoke(): String = "UPDATE_SETTINGS payload is null"
}
