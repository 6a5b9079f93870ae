/*
 * Allows one coroutine at a time: launch returns null while a job is active, and cancelAndJoin
 * cancels the current job and waits for it to finish.
 */
package com.zentero.player.common.handler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PackageRetryJob {
    @Volatile
    private var job: Job? = null

    suspend fun cancelAndJoin() {
        val current = job ?: return
        current.cancel()
        withContext(NonCancellable) { current.join() }
        // Skips clearing if a newer job was launched while this one was being joined.
        if (job === current) job = null
    }

    fun isActive(): Boolean = job?.isActive == true

    fun launch(
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit
    ): Job? {
        if (isActive()) return null
        job = scope.launch(block = block)
        return job
    }
}
