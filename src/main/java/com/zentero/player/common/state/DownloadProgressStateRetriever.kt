/*
 * Polls the Android DownloadManager about once a second and turns what it finds into a flow of
 * DownloadState snapshots. retrieve runs the loop and calls pollDownloads, which walks the query
 * cursor, adds up a percentage for each row and passes each row to processDownloadRow. Successful
 * rows go through a file-existence check and an MD5 check, and failed rows go through cleanup. A
 * broken item is removed from DownloadManager and deleted with the two delete use cases, while an
 * MD5 mismatch is downloaded again until its retry count, kept in PlaylistViewModel's companion
 * map, passes three. The isDownloading flag is shared by the loop and cancel.
 */
package com.zentero.player.common.state

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.isPdfUrlSimple
import com.zentero.player.common.extensions.md5
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.CurrentDownloadItem
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.DeleteFolderItemUseCase
import com.zentero.player.domain.usecase.remote.DownloaderUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.state.DownloadState

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Works on a fixed list of items, matching each DownloadManager row to an item by comparing the
 * item's url with the last path segment of the row's URI.
 */
class DownloadProgressStateRetriever(
    private val application: Application,
    private val currentDownloadingList: List<CurrentDownloadItem>,
    private val downloaderUseCase: DownloaderUseCase,
    private val deleteLocalMediaUseCase: DeleteLocalMediaUseCase,
    private val deleteFolderItemUseCase: DeleteFolderItemUseCase,
) {
    private val downloadManager: DownloadManager =
        application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Starts true and becomes false through cancel or when a poll finds nothing remaining;
     * retrieve returns at once while it is false, so this instance never polls again after that.
     */
    private var isDownloading = AtomicBoolean(true)

    /**
     * Progress is a sum of per-row percentages, so dividing by the row count gives their average,
     * truncated by integer division: rows at 50 and 100 give 150 / 2 = 75.
     */
    private fun getProgressState(progress: Int, cursorCount: Int): Int {
        val overallProgress = if (progress == 0 || cursorCount == 0) {
            0
        } else {
            progress / cursorCount
        }

        createLog("DownloadProgress", false, true) { "Current progress: $overallProgress" }
        return overallProgress
    }

    /**
     * Returns DownloadManager's reason code for the row. If no item matches the row's last path
     * segment, the reason is still recorded, but the row is left in DownloadManager and nothing is
     * deleted.
     */
    private suspend fun handleDownloadFailed(
        cursor: Cursor,
        columnIdIx: Int,
        columnUriIx: Int,
        errorReasons: MutableList<String>,
    ): Int {
        val errorCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
        val fileName = Uri.parse(cursor.getString(columnUriIx)).lastPathSegment
        val currentDownloadingItem = currentDownloadingList.firstOrNull { it.url == fileName }
        errorReasons.add("An error occurred while downloading ($errorCode)")
        currentDownloadingItem?.let {
            downloadManager.remove(cursor.getLong(columnIdIx))
            deleteLocalMediaUseCase(it.uuid, "")
            deleteFolderItemUseCase(it.uuid)
        }

        createLog(
            logTag = "DownloadProgress",
            immediateUi = true,
            params = LogParams(
                notification = true,
                errorPlaylistPath = currentDownloadingItem?.thumb,
                notificationDuration = 1000
            )
        ) {
            "${Uri.parse(cursor.getString(columnUriIx)).lastPathSegment} Failed while downloading because $errorCode"
        }
        return errorCode
    }

    /**
     * Returns null when the URI has no last segment or no local path is found, and
     * processDownloadRow then counts nothing for the row. Otherwise it returns the amounts to add:
     * (1,0) when the file is missing and the item was deleted, validateChecksum's pair when an MD5
     * is set, and (0,0) in every other case, including an unknown item.
     */
    private suspend fun handleDownloadSuccessful(
        cursor: Cursor,
        columnIdIx: Int,
        columnUriIx: Int,
        errorReasons: MutableList<String>,
    ): SuccessResult? {
        val filePath = application.getLocalMediaPath(
            Uri.parse(cursor.getString(columnUriIx)).lastPathSegment ?: return null
        ) ?: return null
        val mediaPath = File(filePath)
        val currentDownloadingItem =
            currentDownloadingList.firstOrNull {
                it.url == (Uri.parse(cursor.getString(columnUriIx)).lastPathSegment)
            } ?: return SuccessResult(finishedItemSize = 0, remainingItemSize = 0)
        // A null or empty md5 skips the checksum step entirely.
        val itemMD5 = currentDownloadingItem.md5

        val exit = validateFileExists(
            mediaPath = mediaPath,
            currentDownloadingItem = currentDownloadingItem,
            cursor = cursor,
            columnIdIx = columnIdIx,
            errorReasons = errorReasons
        )
        if (exit) {
            return SuccessResult(finishedItemSize = 1, remainingItemSize = 0) // Exit if file is missing
        }

        // PDF URLs skip the checksum, just as validateFileExists skips its missing-file handling
        // for them.
        if (itemMD5 != null && itemMD5.isNotEmpty() && !isPdfUrlSimple(currentDownloadingItem.url)) {
            val (finished, remaining) = validateChecksum(
                mediaPath = mediaPath,
                currentDownloadingItem = currentDownloadingItem,
                itemMD5 = itemMD5,
                cursor = cursor,
                columnIdIx = columnIdIx,
                errorReasons = errorReasons
            )
            return SuccessResult(finishedItemSize = finished, remainingItemSize = remaining)
        }

        return SuccessResult(finishedItemSize = 0, remainingItemSize = 0)
    }

    /**
     * Amounts added to the running PollResult counts, not totals.
     */
    data class SuccessResult(
        val finishedItemSize: Int,
        val remainingItemSize: Int,
    )

    /**
     * Makes one pass over the cursor, which use closes even on an exception. totalCount includes
     * rows that succeeded in earlier polls, so they still take part in the progress average.
     */
    private suspend fun pollDownloads(query: DownloadManager.Query): PollResult {
        val pollResult = PollResult()
        downloadManager.query(query).use { cursor: Cursor ->
            pollResult.totalCount = cursor.count
            val columnIdIx: Int = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
            val columnStatusIx: Int = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val columnUriIx: Int = cursor.getColumnIndex(DownloadManager.COLUMN_URI)

            while (cursor.moveToNext()) {
                // Calculate current progress
                val bytesDownloadedSoFar: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalSizeBytes: Long = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // For 3 MB downloaded of 12 MB this adds 3 * 100f / 12 = 25. A zero total adds 0
                // instead of dividing by zero.
                pollResult.progress += if (totalSizeBytes == 0L) {
                    0
                } else {
                    (bytesDownloadedSoFar * 100f / totalSizeBytes).toInt()
                }
                processDownloadRow(
                    cursor = cursor,
                    columnIdIx = columnIdIx,
                    columnStatusIx = columnStatusIx,
                    columnUriIx = columnUriIx,
                    result = pollResult
                )
            }
        }

        return pollResult
    }

    /**
     * Changes the given PollResult in place and returns nothing.
     */
    private suspend fun processDownloadRow(
        cursor: Cursor,
        columnIdIx: Int,
        columnStatusIx: Int,
        columnUriIx: Int,
        result: PollResult
    ) {

        with(result) {
            // Paused rows count as remaining, like pending and running rows, so they keep the
            // polling loop going.
            when (cursor.getInt(columnStatusIx)) {
                DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PAUSED ->
                    remainingItemSize++

                DownloadManager.STATUS_SUCCESSFUL -> {
                    // A null result returns from the whole function, so the row adds to neither
                    // count.
                    val success = handleDownloadSuccessful(
                        cursor = cursor,
                        columnIdIx = columnIdIx,
                        columnUriIx = columnUriIx,
                        errorReasons = errorReasons
                    ) ?: return
                    finishedItemSize +=  success.finishedItemSize
                    remainingItemSize += success.remainingItemSize
                }

                DownloadManager.STATUS_FAILED -> {
                    // Overwritten for each failed row, so only the reason of the last failed row
                    // in the cursor is kept.
                    errorHttpCode = handleDownloadFailed(
                        cursor, columnIdIx, columnUriIx, errorReasons
                    )
                    // Failed rows count as finished, so they don't keep the polling loop going.
                    finishedItemSize++
                }
            }
        }
    }

    /**
     * A new instance is made for each poll, so its counts and errorReasons show only that pass and
     * never add up across polls.
     */
    data class PollResult(
        var finishedItemSize: Int = 0,
        var remainingItemSize: Int = 0,
        var progress: Int = 0,
        var errorHttpCode: Int = 0,
        var totalCount: Int = 0,
        val errorReasons: MutableList<String> = mutableListOf()
    )

    /**
     * Clears the flag before removing anything, so retrieve's loop stops after its current delay
     * instead of polling the rows being removed.
     */
    fun cancel() {
        isDownloading.set(false)
        clearWaitingDownloads()
    }

    /**
     * Returns (finished, remaining) amounts. Retries are counted per uuid in the shared map, where
     * the first mismatch stores 1, and a matching checksum returns (0,0) without touching the
     * counter. On the fourth mismatch retryCount is 4 > 3, so the item is deleted and counted as
     * finished.
     */
    private suspend fun validateChecksum(
        mediaPath: File,
        currentDownloadingItem: CurrentDownloadItem,
        itemMD5: String,
        cursor: Cursor,
        columnIdIx: Int,
        errorReasons: MutableList<String>
    ): Pair<Int, Int> {
        val md5CheckSum = mediaPath.md5()
        if (md5CheckSum != itemMD5) {
            val retryCount = PlaylistViewModel.Companion.checksumRetriesCount[currentDownloadingItem.uuid]?.plus(1) ?: 1
            PlaylistViewModel.Companion.checksumRetriesCount[currentDownloadingItem.uuid] = retryCount

            if (retryCount > 3) {
                createLog(
                    logTag = "DownloadProgress",
                    immediateUi = true,
                    params = LogParams(
                        notification = true,
                        errorPlaylistPath = currentDownloadingItem.thumb,
                        notificationDuration = 1000
                    )
                ) {
                    "MD5 checksum failed! ($md5CheckSum != $itemMD5)"
                }
                errorReasons.add("MD5 checksum failed!")
                downloadManager.remove(cursor.getLong(columnIdIx))
                deleteLocalMediaUseCase(currentDownloadingItem.uuid, "")
                deleteFolderItemUseCase(currentDownloadingItem.uuid)
                return Pair(1, 0)
            } else {
                createLog("DownloadProgress", false, true) { "Retrying MD5 checksum.. ($retryCount)" }
                // The old row is removed before a new download is queued, so later polls see only
                // the new row, which the (0,1) result counts as remaining until then.
                downloadManager.remove(cursor.getLong(columnIdIx))
                downloaderUseCase(
                    url = currentDownloadingItem.url,
                    md5 = itemMD5,
                    uuid = currentDownloadingItem.uuid,
                    description = ""
                )
                return Pair(0, 1)
            }
        }
        return Pair(0, 0)
    }

    /**
     * Removes every running, paused, pending or failed row, and keeps successful ones. The status
     * constants are bit flags, so the OR matches any of them.
     */
    fun clearWaitingDownloads() {
        createLog(logTag = "DownloadProgress") { "Cleaning not finished downloads.." }
        val query =
            DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED or DownloadManager.STATUS_PENDING or DownloadManager.STATUS_FAILED)
        // The cursor is closed by hand at the end, so an exception inside the loop skips the
        // close.
        val cursor = downloadManager.query(query)

        while (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
            createLog("DownloadProgress", false, true) { "Removing $columnIndex" }
            downloadManager.remove(cursor.getLong(columnIndex))
        }

        cursor.close()
    }

    /**
     * Checks the file twice with a 500 ms wait between checks. Returns true only after the row and
     * the item have been deleted, and the caller then counts the item as finished.
     */
    private suspend fun validateFileExists(
        mediaPath: File,
        currentDownloadingItem: CurrentDownloadItem,
        cursor: Cursor,
        columnIdIx: Int,
        errorReasons: MutableList<String>
    ): Boolean {
        if (!mediaPath.exists() && !isPdfUrlSimple(currentDownloadingItem.url)) {
            // File not found, might be available later
            createLog(
                logTag = "DownloadProgress",
                params = LogParams(notification = true)
            ) {
                "File not found immediately after download: ${mediaPath.absolutePath}. Retrying after short delay..."
            }
            // Short delay before retrying
            delay(500)
        }

        if (!mediaPath.exists() && !isPdfUrlSimple(currentDownloadingItem.url)) {
            createLog(
                logTag = "DownloadProgress",
                immediateUi = true,
                params = LogParams(
                    notification = true,
                    errorPlaylistPath = currentDownloadingItem.thumb,
                    notificationDuration = 1000
                )
            ) {
                "Download marked successful but file still missing: ${mediaPath.absolutePath}"
            }
            errorReasons.add("No such file or directory: ${currentDownloadingItem.url}")
            downloadManager.remove(cursor.getLong(columnIdIx))
            deleteLocalMediaUseCase(currentDownloadingItem.uuid, "")
            deleteFolderItemUseCase(currentDownloadingItem.uuid)
            return true
        }

        return false
    }

    /**
     * A cold flow: the polling loop runs each time the flow is collected. Any exception is logged
     * and ends the flow without being rethrown.
     */
    fun retrieve(): Flow<DownloadState> = flow {
        try {
            if (!isDownloading.get()) {
                return@flow
            }
            var query: DownloadManager.Query = DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PAUSED or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PENDING or
                    DownloadManager.STATUS_SUCCESSFUL or DownloadManager.STATUS_FAILED
            )
            // The first poll runs before the loop, so the loop can emit and then decide whether to
            // poll again.
            var downloadingResult: PollResult = pollDownloads(query)

            while (true) {
                val currentProgress = getProgressState(
                    progress = downloadingResult.progress,
                    cursorCount = downloadingResult.totalCount
                )

                // A snapshot is sent after each poll, including the last one, where
                // remainingItemSize is 0.
                emit(
                    DownloadState(
                        progress = currentProgress,
                        finishedItemSize = downloadingResult.finishedItemSize,
                        remainingItemSize = downloadingResult.remainingItemSize,
                        errorReasons = downloadingResult.errorReasons,
                        httpCode = downloadingResult.errorHttpCode
                    )
                )

                // A poll that finds no rows at all also counts as finished here.
                if (downloadingResult.remainingItemSize == 0) {
                    createLog(logTag = "DownloadProgress") { "Finished downloading!" }
                    isDownloading.set(false)
                }

                delay(1000)

                // The flag is checked again after the delay, so a cancel during the wait ends the
                // loop without another query.
                if (isDownloading.get()) {
                    query = DownloadManager.Query().setFilterByStatus(
                        DownloadManager.STATUS_PAUSED or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PENDING or
                            DownloadManager.STATUS_SUCCESSFUL or DownloadManager.STATUS_FAILED
                    )
                    downloadingResult = pollDownloads(query)
                } else break
            }
        } catch (e: Exception) {
            createLog(logTag = "DownloadProgress", isError = true) { e.toDetailedLogString() }
        }
    }

    companion object
}
