/*
 * Calls five state observers for the playlist fragment on one scope; only the program and download
 * observers also receive the dialog.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.Toastie
import kotlinx.coroutines.CoroutineScope

fun PlaylistFragment.observeProgramStates(scope: CoroutineScope, dialog: Toastie) {
    observeProgramStateFlow(scope, dialog)
    observeWarningStateFlow(scope)
    observeDownloadStateFlow(scope, dialog)
    observeLiftAndLearnStateFlow(scope)
    observeSerialTagItemStateFlow(scope)
}
