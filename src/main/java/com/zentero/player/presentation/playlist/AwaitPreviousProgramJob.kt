/*
 * Suspends until the given previous program job completes, and returns at once when the job is
 * null.
 */
package com.zentero.player.presentation.playlist

import kotlinx.coroutines.Job

private suspend fun awaitPreviousProgramJob(previousProgramJob: Job?) {
    if (previousProgramJob != null) {
        previousProgramJob.join()
    }
}
