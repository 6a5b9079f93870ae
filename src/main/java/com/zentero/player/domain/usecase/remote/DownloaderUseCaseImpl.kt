package com.zentero.player.domain.usecase.remote

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.zentero.player.OctopusApp
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getFileNameFromUrl
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.isPdfUrlSimple
import com.zentero.player.common.extensions.isValidFileType
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.repository.RoomRepository
import com.zentero.player.domain.usecase.local.roomdb.localmedia.AddLocalMediaUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCase
import java.io.File
import javax.inject.Inject

/**
 * Downloads a media file once per uuid and records it in Room; failures are logged, never thrown.
 */
class DownloaderUseCaseImpl @Inject constructor(
    private val app: Application,
    private val addLocalMediaUseCase: AddLocalMediaUseCase,
    private val repo: RoomRepository, private val deleteLocalMediaUseCase: DeleteLocalMediaUseCase
) : DownloaderUseCase {

    private val downloadManager =
        app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    override suspend fun invoke(
        url: String,
        md5: String,
        uuid: String,
        description: String
    ) {
        // For PDF URLs only the file name is kept; any other url is used whole as the file name.
        val fileName = getFileName(url)
        try {
            // Kiểm tra xem file có hợp lệ không
            if (!isValidFileType(fileName)) {
                return
            }

            // Only a successful read of Room leads to a download; an error is just logged.
            when (val result = repo.getLocalMedias()) {
                is LocalResource.Success -> {
                    processSuccessResult(
                        result.data,
                        uuid,
                        description,
                        fileName,
                        url,
                        md5
                    )
                }

                is LocalResource.Error -> {
                    createLog(TAG, isDebug = true) { result.message }
                }

                else -> {}
            }
        } catch (e: Exception) {
            // Any exception, including from Room or DownloadManager, is swallowed here, so the
            // caller never sees a failure.
            createLog(TAG, isDebug = true) { e.toDetailedLogString() }
        }
    }

    private suspend fun processSuccessResult(
        data: List<LocalMedia>?,
        uuid: String,
        description: String,
        fileName: String,
        stringUrl: String,
        md5Hash: String
    ) {
        val shouldDownload = !hasCompleteLocalMedia(data, uuid, description, fileName)

        if (shouldDownload) {
            // Xóa media tồn tại trong Room nếu cần
            // (bỏ qua khi media đang chờ tải hoặc lịch biểu có mô tả)
            val currentMedia = data?.firstOrNull { it.uuid == uuid }
            // A download still waiting in the queue is left as it is.
            if (currentMedia?.status == DownloadManager.STATUS_PENDING) return
            // For an unknown uuid removeDanglingMedia returns early.
            if (description.isEmpty()) {
                removeDanglingMedia(data, uuid, description, fileName)
            }

            // Tiến hành tải mới nếu chưa có hoặc không hoàn chỉnh
            enqueueDownload(stringUrl, fileName, uuid, md5Hash, description)
        }
    }

    private fun hasCompleteLocalMedia(
        data: List<LocalMedia>?,
        uuid: String,
        description: String,
        fileName: String
    ): Boolean {
        // Điều kiện tải:
        // - nếu không có trong phòng hoặc không có tập tin vật lý hoặc
        // - có và mô tả lịch biểu khác nhau
        // kiểm tra xem trạng thái tệp có phải là hoàn thành hay không (status = 8)
        val complete = data
            ?.filter { it.uuid == uuid }
            ?.any { it.status == DownloadManager.STATUS_SUCCESSFUL } == true

        val localFilePath = app.getLocalMediaPath(fileName)
        // A file on disk counts only when some record for this uuid has status SUCCESSFUL, so a
        // partial file is downloaded again.
        val existsOnDisk = localFilePath != null && File(localFilePath).exists() && complete

        return if (description.isNotEmpty()) {
            // Nếu lịch biểu có mô tả, kiểm tra xem cũng phải khớp
            val matchesDescription = data?.any {
                it.uuid == uuid && it.description == description
            } == true

            // The matching description may belong to a different record for this uuid than the
            // successful one.
            existsOnDisk && matchesDescription
        } else {
            // Nếu là ad hoc, chỉ cần tệp tồn tại
            existsOnDisk
        }
    }

    private suspend fun removeDanglingMedia(
        data: List<LocalMedia>?,
        uuid: String,
        description: String,
        fileName: String
    ) {
        val currentMedia = data?.firstOrNull { it.uuid == uuid }
            ?: return

        val currentUuid = currentMedia.uuid ?: return
        // Cleanup runs in this order: the Room row first, then the DownloadManager entry, then the
        // file on disk.
        deleteLocalMediaUseCase.invoke(uuid = currentUuid, desc = description)

        // Xóa từ downloadManager nếu cần
        downloadManager.remove(currentMedia.downloadId)

        // Xóa file vật lý nếu tồn tại
        app.getLocalMediaPath(fileName)?.let { path ->
            File(path).delete()
        }
    }

    private suspend fun enqueueDownload(
        stringUrl: String,
        fileName: String,
        uuid: String,
        md5Hash: String,
        description: String
    ) {
        // Without a local path nothing is enqueued and no row is written.
        val localFilePath = app.getLocalMediaPath(fileName) ?: return

        val request = if (isPdfUrlSimple(stringUrl)) {
            DownloadManager.Request(Uri.parse(stringUrl))
        } else {
            // Non-PDF names are appended to STORAGE_URL, so fileName here is the whole url passed
            // in.
            DownloadManager.Request(Uri.parse(OctopusApp.STORAGE_URL.plus(fileName)))
        }.apply {
            setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE
            )
            setAllowedOverRoaming(false)
            setTitle(fileName)
            setDescription("Media downloading...")
            setDestinationInExternalFilesDir(app, "OctopusDownloads", fileName)
        }

        // The id is stored so removeDanglingMedia can later remove this download.
        val downloadId = downloadManager.enqueue(request)

        val localMedia = LocalMedia(
            uuid = uuid,
            fileName = fileName,
            md5 = md5Hash,
            path = localFilePath,
            downloadId = downloadId,
            description = description
        )

        addLocalMediaUseCase.invoke(localMedia)
    }

    private fun getFileName(stringUrl: String): String {
        return if (isPdfUrlSimple(stringUrl)) stringUrl.getFileNameFromUrl() else stringUrl
    }

    companion object {
        const val TAG = "DownloaderUseCaseImpl"
    }
}
