/*
 * Downloads one item of a folder list into app-local storage, records it as a LocalMedia row and
 * reports progress through params.action. invoke reads the stored rows and works out the item's
 * base progress. It then downloads the file when the file or its ready row is missing, or
 * re-checks the existing file's MD5 and downloads a replacement when that check fails. Downloads
 * are written to a staged path and moved over the final path only after a completed download
 * passes the checksum. Each failure removes rows through dropFailedAttempt, reports an error
 * DownloadState and returns false.
 */
package com.zentero.player.domain.usecase.remote

import android.app.Application
import com.zentero.player.OctopusApp
import com.zentero.player.common.DownloadIds
import com.zentero.player.common.LocalResource
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.deleteSafely
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.md5
import com.zentero.player.common.extensions.replaceWithStaged
import com.zentero.player.common.extensions.stagedPathOf
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.repository.RoomRepository
import com.zentero.player.domain.repository.SignageRepository
import com.zentero.player.domain.usecase.local.roomdb.localmedia.AddLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import com.zentero.player.presentation.playlist.state.DownloadState
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Usecase that downloads a single artifact file from the server. Each attempt
 * downloads to a staged file and only an MD5-verified file is moved over the
 * final path. On MD5 mismatch the file is re-downloaded and re-verified up
 * to 3 times.
 */
class DownloaderArtifactUseCaseImpl(
    private val app: Application,
    private val repo: RoomRepository,
    private val signageRepo: SignageRepository,
    private val addLocalMediaUseCase: AddLocalMediaUseCase,
    private val deleteLocalMediaUseCase: DeleteLocalMediaUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : DownloaderArtifactUseCase {

    /** Downloads into a staged path up to 3 times; only a verified file is moved over [path]. */
    private suspend fun downloadWithRetry(
        params: DownloaderArtifactParams,
        path: String,
        currentDownloadId: Long,
        baseProgress: Int,
        replacing: Boolean
    ): Boolean {
        // Computed once and reused by every attempt, so each cleanup deletes the same staged file.
        val staged = stagedPathOf(path)
        try {
            return attemptDownloads(params, path, staged, currentDownloadId, baseProgress, replacing)
        } catch (e: Throwable) {
            // Catching Throwable also covers coroutine cancellation, so a partial staged file is
            // removed before the exception is rethrown, and the final path is left untouched.
            File(staged).deleteSafely()
            throw e
        }
    }

    /**
     * Runs up to three attempts. On a network error, a failed move or a third checksum failure it
     * reports an error DownloadState and returns false; it returns true only after the verified
     * file has been moved into place.
     */
    private suspend fun attemptDownloads(
        params: DownloaderArtifactParams,
        path: String,
        staged: String,
        currentDownloadId: Long,
        baseProgress: Int,
        replacing: Boolean
    ): Boolean {
        var attempt = 1
        // Coercing to at least 1 keeps the progress division from dividing by zero when the item
        // list is empty.
        val totalItems = params.withoutURlFolderItemList.size.coerceAtLeast(1)
        // Size reported by the folder item, or -1 when unknown.
        val expectedSize = params.withoutURlFolderItemList
            .firstOrNull { it.url == params.url }?.size?.toLongOrNull() ?: -1L
        // Attempts run as 1, 2 and 3. The attempt == 3 branch always returns, so the loop only
        // finishes through the break on success.
        while (attempt < 4) {
            val localMedia = LocalMedia(
                uuid = params.uuid,
                fileName = params.url,
                path = path,
                md5 = params.md5,
                downloadId = currentDownloadId,
                description = params.description
            )

            // The row is inserted only on the first attempt; retries keep the same download id and
            // path, so they reuse it.
            if (attempt == 1)
                addLocalMediaUseCase(localMedia)

            var isDownloadCompleted = false
            var errorMessage: String? = null
            var lastProgress = -1
            // Prefers params.sourceUrl, otherwise prefixes params.url with STORAGE_URL. The file
            // is written to the staged path, and expectedSize may be -1.
            signageRepo.downloadMediaFile(params.sourceUrl ?: (OctopusApp.STORAGE_URL + params.url), staged, expectedSize).collect { networkRes ->
                // Skip emissions once the coroutine is no longer active.
                if (!currentCoroutineContext().isActive) return@collect
                when (networkRes) {
                    is NetworkResource.Loading -> {
                        // The Loading value is added on top of the finished items' share, e.g.
                        // currentIndex 2 of 5 items with data 40 gives (200 + 40) / 5 = 48.
                        val progressValue: Int = ((params.currentIndex * 100) + (networkRes.data ?: 0)) / totalItems
                        // Only changed values are sent to params.action. lastProgress restarts at
                        // -1 on each attempt, so the first emission of each attempt is always
                        // sent.
                        if (progressValue != lastProgress) {
                            lastProgress = progressValue
                            params.action(
                                DownloadState(
                                    progress = progressValue,
                                    remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex
                                )
                            )
                        }
                    }

                    is NetworkResource.Success -> {
                        // Only sets a flag; the file is checked after collect returns.
                        isDownloadCompleted = true
                    }

                    is NetworkResource.Error -> {
                        // If several errors are emitted, the last message wins; a null message
                        // becomes "Failed".
                        errorMessage = networkRes.message ?: "Failed"
                        createLog(TAG, isError = true) {
                            "Error in downloading media for Retrofit: ${networkRes.message}"
                        }
                    }
                }
            }

            // A network error ends the download at once with no retry; only a checksum mismatch
            // leads to another attempt.
            if (errorMessage != null) {
                // requireNotNull is needed because errorMessage is a local var captured by the
                // collect lambda, so the compiler cannot smart-cast it.
                val error = requireNotNull(errorMessage)
                File(staged).deleteSafely()
                dropFailedAttempt(params, currentDownloadId, replacing)
                // Progress falls back to baseProgress, which drops the partial progress shown for
                // this item.
                params.action(
                    DownloadState(
                        progress = baseProgress,
                        remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex,
                        errorReasons = listOf(error)
                    )
                )
                return false
            }

            // Only a completed download with a matching checksum replaces the final path.
            currentCoroutineContext().ensureActive()
            // If the flow ends without Success or Error, isDownloadCompleted stays false and the
            // attempt counts as failed, like a checksum mismatch.
            if (isDownloadCompleted && verifyChecksum(staged, params.md5, params.uuid)) {
                // A failed move is not retried; the verified staged file is not deleted here.
                if (!replaceWithStaged(File(staged), File(path))) {
                    createLog(TAG, isError = true) { "Could not replace $path with the verified download" }
                    dropFailedAttempt(params, currentDownloadId, replacing)
                    params.action(
                        DownloadState(
                            progress = baseProgress,
                            remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex,
                            errorReasons = listOf("Failed")
                        )
                    )
                    return false
                }
                // Status 8: ready.
                repo.changeLocalMediaStatus(8, currentDownloadId)
                repo.deleteOtherLocalMedias(params.uuid, currentDownloadId)
                createLog(TAG, isInfo = true) { "Media downloaded successfully for Retrofit" }
                // Log when the file differs from the reported size by more than 10%.
                val actualSize = File(path).length()
                // Integer tolerance of 10%: with expected 1000, an actual 1150 differs by 150 >
                // 100 and is logged, while 1080 is not. The size is only logged and never fails
                // the download.
                if (expectedSize > 0 && actualSize > 0 && kotlin.math.abs(actualSize - expectedSize) > expectedSize / 10) {
                    createLog(TAG, isError = true) {
                        "Reported size does not match the file: reported=$expectedSize actual=$actualSize (${params.url})"
                    }
                }
                break
            }

            // Attempts 1 and 2 discard the staged file and fall through to attempt++ for a fresh
            // download.
            if (attempt < 3) {
                createLog(TAG, isInfo = true) { "Retrying MD5 checksum.. ($attempt/3)" }
                File(staged).deleteSafely()
            }

            if (attempt == 3) {
                createLog(TAG, showOnScreen = true) { "MD5 checksum failed after 3 retries for ${params.url}" }
                File(staged).deleteSafely()
                dropFailedAttempt(params, currentDownloadId, replacing)
                params.action(
                    DownloadState(
                        progress = (params.currentIndex+1) * 100 / params.withoutURlFolderItemList.size,
                        remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex,
                        errorReasons = listOf("MD5 checksum failed!")
                    )
                )
                return false
            }

            attempt++
        }
        // Reached only through the break after a successful move.
        return true
    }

    /**
     * Undoes a failed attempt: when replacing an existing file only the row of
     * this download id is removed, otherwise the rows of the item's uuid are removed.
     */
    private suspend fun dropFailedAttempt(
        params: DownloaderArtifactParams,
        downloadId: Long,
        replacing: Boolean
    ) {
        // replacing is true only on the verifyExistingFile path. There only this attempt's row is
        // removed, and the earlier row for the uuid and the file at the final path stay in place.
        if (replacing) {
            repo.deleteLocalMediaByDownloadId(downloadId)
        } else {
            deleteLocalMediaUseCase(params.uuid, "")
        }
    }

    /**
     * Verifies that a file's MD5 matches the expected one.
     *
     * Only reads the file and compares. The caller must discard the file on mismatch
     * so it can never be committed. Returns true when the expected MD5 is blank or
     * matches, false when the file is missing or its MD5 differs.
     */
    private fun verifyChecksum(filePath: String, parametersMd5: String, uuid: String): Boolean {
        // Surrounding whitespace in the expected value is ignored; the comparison below is exact
        // and case-sensitive.
        val expectedMd5 = parametersMd5.trim();

        if (expectedMd5.isEmpty()) {
            createLog(TAG, logParams = LogParams(true)) {
                "MD5 is blank, download cancelled! (uuid=$uuid)"
            }

            return true
        }

        val downloadedFile = File(filePath)

        if (!downloadedFile.exists()) {
            createLog(TAG, isError = true) {
                "File missing for MD5 check (uuid=$uuid): $filePath"
            }

            // Treat a missing file as a failed checksum
            return false
        }

        val actualMd5 = downloadedFile.md5()

        if (actualMd5 != expectedMd5) {
            createLog(TAG, showOnScreen = true) {
                "MD5 checksum failed! ($actualMd5 != $parametersMd5)"
            }

            return false
        }

        return true
    }

    /**
     * Used when both the file and a ready row for the uuid exist. It re-hashes the file in place,
     * and a mismatch downloads a replacement with replacing = true.
     */
    private suspend fun verifyExistingFile(
        params: DownloaderArtifactParams,
        path: String,
        currentDownloadId: Long,
        baseProgress: Int
    ): Boolean {
        if (!verifyChecksum(path, params.md5, params.uuid)) {
            createLog(TAG, isInfo = true) { "Existing file is outdated; downloading its replacement: $path" }
            // The outdated file stays at path until a verified replacement is moved over it.
            return downloadWithRetry(params, path, currentDownloadId, baseProgress, replacing = true)
        }

        // Status 8: ready.
        repo.changeLocalMediaStatus(8, currentDownloadId)
        createLog(TAG, isInfo = true) { "Existing file verified successfully" }
        return true
    }

    override suspend fun invoke(
        params: DownloaderArtifactParams
    ) = withContext(ioDispatcher) {
        try {
            // New id for the rows of this download.
            val currentDownloadId = DownloadIds.next()

            // The rows are read before anything is written and are used only for the
            // isAlreadyStored check below.
            val localMedias = repo.getLocalMedias()

            if (localMedias is LocalResource.Error) {
                createLog(TAG, isError = true) {
                    "LocalResource.Error when fetching local medias: ${localMedias.message}"
                }

                params.action(
                    DownloadState(
                        progress = 0,
                        remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex,
                        errorReasons = listOf(localMedias.message ?: "Failed")
                    )
                )

                // The early failure reports progress 0 instead of the item's base progress.
                return@withContext false
            }

            val totalItems = params.withoutURlFolderItemList.size.coerceAtLeast(1)
            // For example, currentIndex 3 of 4 items gives 300 / 4 = 75.
            val baseProgress = params.currentIndex * 100 / totalItems //Current progress.

            createLog("DownloadHandler", isInfo = true) { "Current progress: $baseProgress" }

            params.action(
                DownloadState(
                    progress = baseProgress,
                    remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex
                )
            )

            // Check DB and physical File
            val isAlreadyStored = (app.getLocalMediaPath(params.url)?.let { path -> File(path).exists() } ?: false) &&
                ((localMedias.data as List<LocalMedia>?)
                    ?.any { it.uuid == params.uuid && it.status == 8 } == true)

            // With no resolvable path the call returns false without sending any DownloadState.
            val currentPath = app.getLocalMediaPath(params.url)
                ?: return@withContext false
            // Lets create the folder if it is not exists even though it exists it will not be an issue.
            currentPath.let {
                val parent = File(it).parentFile
                if (parent != null && !parent.exists()) {
                    // mkdirs also creates any missing ancestor folders.
                    parent.mkdirs()
                }
            }

            // A missing file or a missing ready row leads to a fresh download with replacing =
            // false, so a failure removes the item's rows by uuid.
            if (!isAlreadyStored)
                return@withContext downloadWithRetry(params, currentPath, currentDownloadId, baseProgress, replacing = false)

            return@withContext verifyExistingFile(params, currentPath, currentDownloadId, baseProgress)
        } catch (e: CancellationException) {
            // Let cancellation propagate; don't treat it as an error.
            throw e
        } catch (e: Exception) {
            // Every other exception is logged, reported at the item's base progress and turned
            // into false instead of being rethrown.
            createLog(TAG, isError = true) { e.toDetailedLogString() }

            params.action(
                DownloadState(
                    progress = (params.currentIndex) * 100 / params.withoutURlFolderItemList.size.coerceAtLeast(1),
                    remainingItemSize = params.withoutURlFolderItemList.size - params.currentIndex,
                    errorReasons = listOf(e.message ?: "Failed")
                )
            )

            return@withContext false
        }
    }

    companion object {
        private const val TAG = "DownloaderArtifactUseCaseImpl"
    }
}
