/*
 * Decides which playlist folder items still need fetching by comparing stored MD5s and files on
 * disk, estimates whether free space suffices, starts downloads through the downloader use cases,
 * and then checks the results against the local media database. DownloadHandler keeps state for
 * each run: the disk-full flag, the needed file count and the failure summary.
 * downloadAndSaveMediaFilesAndWaitUntilFinished resets this state when it starts, and
 * lastFailureDescription, lastFailureParams and storageFullMessageOrNull read it afterwards, so
 * they reflect the latest run. Items that carry a url package are handled apart: their failure
 * never fails a run, and downloadUrlPackages retries them behind a guard against overlapping
 * retries. All progress and errors reach the caller through the action callback.
 */
package com.zentero.player.common.handler

import android.app.Application
import android.app.DownloadManager
import android.content.Context

import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.deleteSafely
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.isDownloadable
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.domain.entity.CurrentDownloadItem
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.DeleteFolderItemUseCase
import com.zentero.player.domain.usecase.remote.DownloaderArtifactParams
import com.zentero.player.domain.usecase.remote.DownloaderArtifactUseCase
import com.zentero.player.domain.usecase.remote.DownloaderUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.state.DownloadState
import com.braveria.liftandlearn.domain.entity.LiftAndLearnMediaEntity

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * viewModelScope is used only by downloadAndSaveMediaFiles; every other method runs in the
 * caller's coroutine.
 */
class DownloadHandler(
    private val viewModelScope: CoroutineScope,
    private val application: Application,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val deleteLocalMediaUseCase: DeleteLocalMediaUseCase,
    private val deleteFolderItemUseCase: DeleteFolderItemUseCase,
    private val downloaderUseCase: DownloaderUseCase,
    private val downloaderArtifactUseCase: DownloaderArtifactUseCase,
    private val action: (state: DownloadState) -> Unit
) {
    /**
     * Set by retryAction when any error reason matches a disk-full marker, and read by
     * storageFullMessageOrNull.
     */
    private var lastDownloadHitDiskFull: Boolean = false
    /**
     * Number of non-package items in the latest run, handed to failureSummary when describing or
     * parameterising failures.
     */
    private var lastNeededFileCount: Int = 0
    /**
     * compareAndSet on this flag lets only one downloadUrlPackages loop run at a time; an
     * overlapping caller gets null.
     */
    private val packageRetryInFlight = AtomicBoolean(false)
    private val failureSummary = DownloadFailureSummary()

    /**
     * distinctBy keeps the first item for each url, so two folder items pointing at the same file
     * lead to a single download.
     */
    private fun downloadableItems(items: List<FolderItemEntity>): List<FolderItemEntity> =
        items.filter { it.isDownloadable() && !it.url.isNullOrBlank() }.distinctBy { it.url }

    companion object {
        private const val HANDLER_TAG = "DownloadHandler"

        /**
         * Matched as substrings against the lowercased reason, so casing in the platform message
         * does not matter.
         */
        private val DISK_FULL_MARKERS =
            listOf("enospc", "no space left", "not enough space", "insufficient storage", "disk full")

        /**
         * Integer division truncates, so one byte short of 150 MiB reports as 149.
         */
        private fun toMb(bytes: Long): Long = bytes / (1024 * 1024)

        internal fun insufficientStorageMessage(
            requiredBytes: Long?,
            freeBytes: Long
        ): String? {
            // Null means no warning: an unknown size, or free space not reported as positive,
            // never blocks a download.
            if (requiredBytes == null || requiredBytes <= 0L || freeBytes <= 0L) return null
            // Requires 100 MiB of headroom; required 500 MiB with 550 MiB free gives 600 > 550, so
            // the message reads required=500MB, free=550MB.
            return if (requiredBytes + 100L * 1024 * 1024 <= freeBytes) null else {
                "Insufficient storage: required=${toMb(requiredBytes)}MB, free=${toMb(freeBytes)}MB"
            }
        }

        internal fun isDiskFullError(reason: String): Boolean {
            // For example a reason containing ENOSPC lowercases to enospc and counts as disk full.
            val lower = reason.lowercase()
            return DISK_FULL_MARKERS.any { lower.contains(it) }
        }

        data class MissingDownloads(
            val media: List<FolderItemEntity>,
            val urlPackages: List<FolderItemEntity>
        )

        /**
         * An item is skipped only when a successful row with the same file name (stored as the
         * url) has a matching or empty MD5 and the file still exists; items with a null url are
         * dropped from the result.
         */
        internal fun itemsNeedingDownload(
            items: List<FolderItemEntity>,
            successfulRows: List<LocalMedia>,
            fileExists: (String) -> Boolean,
        ): List<FolderItemEntity> {
            /**
             * Several rows may share one file name, so every stored MD5 is kept; a null MD5
             * becomes empty and is then treated as a match.
             */
            val md5ByFileName = successfulRows
                .filter { it.fileName != null }
                .groupBy({ it.fileName!! }) { it.md5?.trim().orEmpty() }
            return items.filter { item ->
                val url = item.url ?: return@filter false
                val storedMd5s = md5ByFileName[url] ?: return@filter true
                val unchanged =
                    storedMd5s.any { it.isEmpty() || it == item.md5?.trim() }
                !(unchanged && fileExists(url))
            }
        }

        /**
         * Unlike itemsNeedingDownload, MD5s are ignored here, and items with a null url count as
         * missing.
         */
        internal fun missingOnReconnect(
            items: List<FolderItemEntity>,
            downloadedUrls: Set<String>,
            fileOnDisk: (String) -> Boolean
        ): MissingDownloads {
            val missing = items.filter { item ->
                val url = item.url
                !(url != null && url in downloadedUrls && fileOnDisk(url))
            }
            // partition puts matching items first, so the first half holds the url-package items.
            val (packages, media) = missing.partition { item -> item.urlPackage() != null }
            return MissingDownloads(media = media, urlPackages = packages)
        }
    }

    /**
     * Returns a storage warning or null, and null when external storage has no files directory.
     */
    suspend fun checkStorageForDownload(folderItemEntities: List<FolderItemEntity>): String? =
        withContext(
            Dispatchers.IO
        ) {
            val downloadDir = application.getExternalFilesDir("OctopusDownloads") ?: return@withContext null
            // The directory is created so that usableSpace is read from a path that exists.
            if (!downloadDir.exists()) downloadDir.mkdirs()
            // Any non-Success result leaves no rows, so every pending item counts as needing
            // download.
            val downloadedMediaRows = (getLocalMediasUseCase()
                    as? LocalResource.Success)?.data.orEmpty().filter { it.status == DownloadManager.STATUS_SUCCESSFUL }
            // Items without an id or MD5 are left out of the size estimate.
            val pending = downloadableItems(folderItemEntities).filter { it.id != null && !it.md5.isNullOrBlank() }
            val toDownload = itemsNeedingDownload(pending, downloadedMediaRows) { url ->
                application.getLocalMediaPath(url)?.let(::File)?.exists() == true
            }
            // Sizes that are not numbers or not positive become null, meaning unknown.
            val knownSizes = toDownload.map { it.size?.toLongOrNull()?.takeIf { s -> s > 0L } }
            // With nothing to download the sum is 0 and the check returns null; otherwise the
            // known sizes are summed, such as 200 and 300 bytes giving 500.
            if (knownSizes.isEmpty() || knownSizes.all { it != null }) {
                return@withContext insufficientStorageMessage(knownSizes.filterNotNull().sum(), downloadDir.usableSpace)
            }

            createLog(HANDLER_TAG, true) {
                "${
                    knownSizes.count {
                        it == null
                    }
                } of ${knownSizes.size} item(s) report no size, skipping the storage check"
            }
            // Passing null always yields null, so if any size is unknown no warning is given.
            insufficientStorageMessage(null, downloadDir.usableSpace)
        }

    /**
     * For each entity, a row stored under a different file name is cleared from the database, disk
     * and DownloadManager before the new url is queued; the returned Job covers progress
     * collection too.
     */
    fun downloadAndSaveMediaFiles(
        liftAndLearnMediaEntities: List<LiftAndLearnMediaEntity>
    ): Job {
        return viewModelScope.launch {
            val currentDownloadItems = ArrayList<CurrentDownloadItem>()
            when (val result = getLocalMediasUseCase()) {
                is LocalResource.Success -> {
                    val  downloadManager =
                        (application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                    for (item in liftAndLearnMediaEntities)  {
                        // A row matches when its uuid equals the entity's macAddress and the
                        // descriptions agree.
                        val localMedia = result.data?.firstOrNull { it.uuid == item.macAddress && it.description == item.description }
                        if (localMedia != null && localMedia.fileName != null && localMedia.fileName != item.url) {
                            localMedia.uuid?.let { uuid ->
                                deleteLocalMediaUseCase(uuid, localMedia.description ?: "")
                            }
                            localMedia.path?.let {
                                File(it).deleteSafely()
                            }
                            downloadManager.remove(localMedia.downloadId)
                        }

                        // No MD5 is passed for these downloads.
                        downloaderUseCase(item.url, "", item.macAddress, item.description)
                    }

                    val downloadProgressStateRetriever =
                        DownloadProgressStateRetriever(application, currentDownloadItems, downloaderUseCase, deleteLocalMediaUseCase,deleteFolderItemUseCase)
                    // collect suspends until the progress flow completes; states arriving once the
                    // coroutine is no longer active are dropped.
                    downloadProgressStateRetriever.retrieve().collect { state ->
                        if (!isActive) return@collect
                        // Forward the progress with its last flag cleared
                        action(
                            state.copy(
                                state.component1(),
                                state.component2(),
                                state.component3(),
                                state.component4(),
                                state.component5(),
                                state.component6(),
                                state.component7(),
                                false
                            )
                        )
                    }
                    // The retriever is published to PlaylistViewModel only after its flow has
                    // finished.
                    PlaylistViewModel.downloadProgressStateRetriever =
                        downloadProgressStateRetriever
                }

                is LocalResource.Error -> {
                    createLog(HANDLER_TAG, true) {
                        "Error when downloadAndSaveMediaFiles -> ${result.message}"
                    }
                }

                else -> {
                    createLog(HANDLER_TAG, true) {
                        "Unexpected LocalResource state in downloadAndSaveMediaFiles"
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every non-package item queued here has a successful row and a file on
     * disk, no row in the table has failed, and no use case call reported failure.
     */
    suspend fun downloadAndSaveMediaFilesAndWaitUntilFinished(folderItemEntities: List<FolderItemEntity>): Boolean {
        val distinctUrlItems = downloadableItems(folderItemEntities)
        lastDownloadHitDiskFull = false
        failureSummary.clear()
        // Package items are left out because their failure does not fail the run.
        lastNeededFileCount = distinctUrlItems.count { it.urlPackage() == null }

        val currentDownloadItems = ArrayList<CurrentDownloadItem>()
        var downloadFailed = false

        // Wraps action so that a disk-full reason sets the flag before the state is forwarded.
        val retryAction: (DownloadState) -> Unit = { state ->
            if (state.errorReasons.any { isDiskFullError(it) }) lastDownloadHitDiskFull = true
            action(state)
        }

        // Package progress is forwarded without error reasons, so a package failure never reaches
        // the caller as an error.
        val backgroundUrlPackageAction: (DownloadState) -> Unit = { state ->
            action(state.copy(errorReasons = emptyList()))
        }

        // Kick off all downloads via UseCase
        for ((itemIndex, item) in distinctUrlItems.withIndex()) {
            val md5 = item.md5
            // Checked before id and url; the failure is recorded only for non-package items.
            if (md5 == null) {
                createLog(HANDLER_TAG, isPrintedWarningLog = true) {
                    "${item.url} MD5 is null – skipping download"
                }
                if (item.urlPackage() == null) {
                    failureSummary.record(item.url, "MD5 missing in the program, file skipped")
                }
                continue
            }
            // Items lacking an id or url are skipped without being recorded.
            val id = item.id ?: continue
            val url = item.url ?: continue
            val thumb = item.thumb.orEmpty()
            val urlPackage = item.urlPackage()

            // Validate MD5 before downloading
            if (md5.isNullOrBlank()) {
                createLog(HANDLER_TAG, isPrintedWarningLog = true) {
                    "${item.url} MD5 is blank, download cancelled!"
                }
                if (urlPackage == null) {
                    failureSummary.record(url, "MD5 blank in the program, file skipped")
                }
                action(DownloadState(errorReasons = listOf("${item.url} MD5 is blank, download cancelled!")))
                continue
            }

            // Records the first error reason for this url, then passes the state through
            // retryAction.
            val itemFinishedAction: (DownloadState) -> Unit = { state ->
                state.errorReasons.firstOrNull()?.let { failureSummary.record(url, it) }
                retryAction(state)
            }

            // currentIndex is the position in distinctUrlItems, counting items skipped above.
            val downloadSuccess = downloaderArtifactUseCase(
                DownloaderArtifactParams(
                    url = url,
                    md5 = md5,
                    uuid = id,
                    description = "",
                    currentIndex = itemIndex,
                    withoutURlFolderItemList = distinctUrlItems,
                    action = if (urlPackage != null) backgroundUrlPackageAction else itemFinishedAction,
                    sourceUrl = urlPackage?.url
                )
            )
            // Package items never join currentDownloadItems, so the database check below ignores
            // them.
            if (urlPackage != null) {
                if (!downloadSuccess) {
                    createLog(HANDLER_TAG, true) {
                        "Url package download failed, item plays live: $url"
                    }
                }
                // The shared retry counter is cleared after each artifact call.
                PlaylistViewModel.checksumRetriesCount.clear()
                continue
            }

            if (!downloadSuccess) {
                downloadFailed = true
                failureSummary.record(url, null)
                createLog(HANDLER_TAG, true) {
                    "Download reported failure for: $url"
                }
            }
            PlaylistViewModel.checksumRetriesCount.clear()
            // Added even after a failure, so the database check still records its status.
            currentDownloadItems.add(
                CurrentDownloadItem(
                    uuid = id,
                    md5 = md5,
                    url = url,
                    thumb = thumb
                )
            )
        }

        // Status check from DB
        var isDownloadError = false
        // Read only after every use case call has returned.
        val resource = getLocalMediasUseCase()

        if (resource !is LocalResource.Success) {
            isDownloadError = true
            if (resource is LocalResource.Error) {
                createLog(HANDLER_TAG, true) {
                    "LocalResource Error in artifact download check: ${resource.message}"
                }
            } else {
                createLog(HANDLER_TAG, true) {
                    "Unexpected LocalResource state in artifact download check"
                }
            }
        } else {
            val localMedias = resource.data ?: emptyList()
            // Any failed row in the whole table, not just this run's items, marks the run as
            // failed.
            val failedStatusItem = localMedias.firstOrNull { it.status == DownloadManager.STATUS_FAILED }

            if (failedStatusItem != null) {
                isDownloadError = true
                createLog(HANDLER_TAG, true) {
                    "Artifact download failed for: ${failedStatusItem.fileName}. Status: ${failedStatusItem.status}"
                }
            }

            val allItemsSuccessfullyDownloaded = withContext(Dispatchers.IO) {
                // all stops at the first item that fails, so only that item's reason is recorded
                // here; an empty list counts as success.
                currentDownloadItems.all { current ->
                    val status = localMedias.any { it.uuid == current.uuid && it.status == DownloadManager.STATUS_SUCCESSFUL }
                    if (status && !isMediaFileOnDisk(current.url)) {
                        failureSummary.record(current.url, "marked as downloaded but missing from disk")
                        createLog(HANDLER_TAG, true) {
                            "Marked as downloaded but missing from disk: ${current.url}"
                        }
                    } else if (!status) {
                        failureSummary.record(current.url, "download did not complete")
                    }
                    status && isMediaFileOnDisk(current.url)

                }
            }
            if (!allItemsSuccessfullyDownloaded) {
                isDownloadError = true
                createLog(HANDLER_TAG, true) {
                    "Not all artifact items completed successfully (expected ${currentDownloadItems.size} SUCCESS)"
                }
            }
            // Folds the per-call failure flag into the final result.
            if (isDownloadError || !allItemsSuccessfullyDownloaded || downloadFailed) isDownloadError = true

        }

        // Sent straight to action rather than retryAction: 100 and the item count on success, or 0
        // and one generic reason on error.
        action(
            DownloadState(
                progress = if (!isDownloadError) 100 else 0,
                finishedItemSize = if (!isDownloadError) currentDownloadItems.size else 0,
                remainingItemSize = 0,
                errorReasons = if (isDownloadError) listOf("Download/MD5 failed") else emptyList()
            )
        )

        return !isDownloadError
    }

    /**
     * Returns how many package downloads succeeded, or null when a retry is already running;
     * finally releases the guard even on exception or cancellation.
     */
    suspend fun downloadUrlPackages(items: List<FolderItemEntity>): Int? {
        if (!packageRetryInFlight.compareAndSet(false, true)) return null
        return try {
            val packageItems = downloadableItems(items).filter { it.urlPackage() != null }
            var succeeded = 0
            for ((itemIndex, item) in packageItems.withIndex()) {
                val urlPackage = item.urlPackage() ?: continue
                val id = item.id ?: continue
                val url = item.url ?: continue
                val downloadSuccess = downloaderArtifactUseCase(
                    DownloaderArtifactParams(
                        url = url,
                        md5 = urlPackage.md5,
                        uuid = id,
                        description = "",
                        currentIndex = itemIndex,
                        withoutURlFolderItemList = packageItems,
                        action = { },
                        sourceUrl = urlPackage.url
                    )
                )
                PlaylistViewModel.checksumRetriesCount.clear()
                if (downloadSuccess) succeeded++ else {
                    createLog(HANDLER_TAG, true) {
                        "Url package retry failed, item plays live: $url"
                    }
                }
            }
            succeeded
        } finally {
            packageRetryInFlight.set(false)
        }
    }


    fun isMediaFileOnDisk(url: String?): Boolean {
        // False when the url is null or no local path is resolved for it.
        return url?.let { application.getLocalMediaPath(it) }?.let(::File)?.exists() == true
    }

    /**
     * Built from the failures recorded in the latest run.
     */
    fun lastFailureDescription(): String? = failureSummary.describe(lastNeededFileCount)

    fun lastFailureParams(): Map<String, Any>? = failureSummary.params(lastNeededFileCount)

    suspend fun storageFullMessageOrNull(): String? = withContext(Dispatchers.IO) {
        val downloadDir =
            application.getExternalFilesDir("OctopusDownloads") ?: return@withContext null
        val free = downloadDir.usableSpace
        // Warns after a disk-full error or when free space is between 1 byte and 100 MiB; 0 is
        // treated as unknown, and 80 MiB free reads free=80MB.
        if (lastDownloadHitDiskFull || (free in 1 until 100L * 1024 * 1024)) {
            "Insufficient storage: free=${toMb(free)}MB"
        } else null
    }
}
