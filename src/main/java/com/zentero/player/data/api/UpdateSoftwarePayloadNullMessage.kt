/*
 * Supplies a fixed log message, built lazily, for a missing UPDATE_SOFTWARE payload.
 */
package com.zentero.player.data.api

internal object UpdateSoftwarePayloadNullMessage : () -> String {

    override fun invoke(): String = "UPDATE_SOFTWARE payload is null"
}
