/*
 * Logs failures of the reboot shell command under the PlaylistFragment tag and formats them
 * through RebootErrorMessage.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal object RebootErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        createLog(
            "PlaylistFragment", message = RebootErrorMessage(error)
        );
    }
}
