package com.zentero.player.common.state

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import java.util.concurrent.CancellationException

// runs one update step and turns an unexpected failure into a failure reply and an error log.
internal suspend fun UpdateSoftwareCommandState.runUpdateStep(block: suspend () -> Unit) {
    try {
        block()
    } catch (ex: CancellationException) {
        // Cancellation must propagate so the coroutine stops; the catch below would otherwise
        // report a cancelled step as failed.
        throw ex
    } catch (ex: Exception) {
        replyFailure(ex.toDetailedLogString())
        createLog("UpdateSoftwareCommandState", isError = true) { "update_software: step failed: ${ex.message}" }
    }
}
