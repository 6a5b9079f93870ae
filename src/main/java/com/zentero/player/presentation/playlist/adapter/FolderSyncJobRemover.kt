package com.zentero.player.presentation.playlist.adapter

import kotlin.Unit
import kotlinx.coroutines.Job

/**
 * Ignores the cause, so the job is removed however it ended.
 */
internal class FolderSyncJobRemover(private val job: Job) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // job이 끝나면 동기화 job 목록에서 제거한다.
        FoldersAdapter.synchronizeJobs.remove(job)
    }
}
