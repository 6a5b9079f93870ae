/*
 * Stores an update failure message, swallowing any exception the store raises.
 */
package com.zentero.player.common.state

import com.zentero.player.common.update.UpdateFailureStore

internal suspend fun recordUpdateFailure(message: String?) {
    runCatching {
        UpdateFailureStore.get().record(message)
    }
}
