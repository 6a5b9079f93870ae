/*
 * Wraps an exception as a message supplier, so the detailed string is built only when the lambda
 * is invoked.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toDetailedLogString

internal class DetailedErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return e.toDetailedLogString();
    }
}
