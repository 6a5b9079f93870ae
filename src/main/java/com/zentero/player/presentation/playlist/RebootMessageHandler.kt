/*
 * Logs whatever output the reboot shell command reports and wraps it lazily in RebootMessageText.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

internal object RebootMessageHandler : (String) -> Unit {
    override fun invoke(msg: String) {
        createLog(
            "PlaylistFragment", message = RebootMessageText(msg)
        );
    }
}
