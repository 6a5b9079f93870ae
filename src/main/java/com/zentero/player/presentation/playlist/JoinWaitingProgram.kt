/*
 * Suspends the caller until the given waiting program job has completed.
 */
package com.zentero.player.presentation.playlist

import kotlinx.coroutines.Job

private suspend fun joinWaitingProgram(job: Job) {
    job.join()
}
