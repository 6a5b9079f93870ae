/*
 * Starts the update command on the update path through the failure store, and discards any
 * exception thrown by the lookup or the start.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.common.update.UpdatePath

internal suspend fun runSoftwareUpdateCommand() {
    runCatching {
        UpdateFailureStore.get().startCommand(UpdatePath.VESTEL)
    }
}
