package com.zentero.player.common

/**
 * Listener of a streamed download: the percent done with the total and downloaded byte counts,
 * or the error that ended it.
 */
interface DownloadProgress {
    fun onDownloadProgress(progress: Int, total: Long, current: Long)
    fun onError(e: Exception)
}
