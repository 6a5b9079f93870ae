package com.zentero.player.common.state

import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.common.update.UpdatePath

/**
 * Callers always continue, because any exception from the store is swallowed.
 */
internal suspend fun startUpdateCommand(path: UpdatePath) {
    // A failure to record the command start is ignored
    runCatching {
        UpdateFailureStore.get().startCommand(path = path)
    }
}
