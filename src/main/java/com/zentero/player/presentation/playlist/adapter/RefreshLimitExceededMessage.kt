/*
 * Fixed message saying video refreshing stopped once the refresh limit was exceeded.
 */
package com.zentero.player.presentation.playlist.adapter

internal object RefreshLimitExceededMessage : () -> String {
    override fun invoke(): String = "VIDEO ERROR: Refresh limit (3) exceeded. Refresh stopped."
}
