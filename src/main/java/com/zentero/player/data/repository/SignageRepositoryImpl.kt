package com.zentero.player.data.repository

import android.app.Application
import android.net.Uri
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.data.api.OctopusApi
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LedScreenshotResponse
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LedUpgradeApkResponse
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.repository.SignageRepository
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody

/**
 * Concrete implementation of [SignageRepository].
 *
 * Handles the low-level mechanics of streaming a binary file from the
 * network and writing it to a local file before emitting the final
 * response body.
 */
class SignageRepositoryImpl(
    private val service: OctopusApi,
    private val application: Application
) : SignageRepository {

    companion object {
        private const val TAG = "DownloaderService"
    }

    /**
     * Streams bytes from [inputStream] into [outputStream] using a fixed
     * 8 KiB read buffer.
     *
     * Emits [NetworkResource.Loading] after every chunk written.
     *
     * @param collector   The [FlowCollector] from the enclosing builder; used
     *                    to emit intermediate Loading events.
     * @param inputStream Source stream — typically [ResponseBody.byteStream].
     * @param outputStream Destination stream — typically a file output stream.
     * @param totalBytes  Declared content length, or a non-positive value
     *                    when it is unknown.
     * @return Total number of bytes written to [outputStream].
     */
    private suspend fun processDownloadFileStream(
        collector: FlowCollector<NetworkResource<ResponseBody>>,
        inputStream: InputStream,
        outputStream: OutputStream,
        totalBytes: Long
    ): Long {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var totalBytesRead = 0L
        var lastLoggedMilestone = 0
        var bytesRead = inputStream.read(buffer)
        
        while (bytesRead >= 0) {
            outputStream.write(buffer, 0, bytesRead)
            totalBytesRead += bytesRead
            bytesRead = inputStream.read(buffer)

            collector.emit(NetworkResource.Loading())

            // Integer percentage, e.g. 12288 of 40960 bytes gives 30; it is not clamped, so a body
            // longer than totalBytes yields values above 100.
            val progress = if (totalBytes > 0) ((totalBytesRead * 100L) / totalBytes).toInt() else 0

            // Log once each time progress lands on a new multiple of 10%
            if (progress != 0 && progress % 10 == 0 && progress != lastLoggedMilestone) {
                createLog(TAG, false, true) { "Download progress: $progress%" }
                // Remembering the last milestone stops several chunks that all compute the same
                // multiple of 10 from logging it repeatedly; a chunk that jumps past a multiple,
                // such as 8 to 13, logs nothing for it.
                lastLoggedMilestone = progress
            }
        }
        outputStream.flush()
        return totalBytesRead
    }

    /**
     * Same copy loop as processDownloadFileStream, but each Loading carries a percentage clamped
     * to 0..100 and stays 0 when totalBytes is not positive.
     */
    private suspend fun processDownloadMediaStream(
        collector: FlowCollector<NetworkResource<Int>>,
        inputStream: InputStream,
        outputStream: OutputStream,
        totalBytes: Long
    ): Long {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var totalBytesRead = 0L
        var lastLoggedMilestone = 0
        var bytesRead = inputStream.read(buffer)
        
        while (bytesRead >= 0) {
            outputStream.write(buffer, 0, bytesRead)
            totalBytesRead += bytesRead

            val progress = if (totalBytes > 0) {
                ((totalBytesRead * 100L) / totalBytes).toInt().coerceIn(0, 100)
            } else {
                0
            }

            // The next chunk is read before emitting, so the loop condition sees -1 as soon as the
            // stream ends.
            bytesRead = inputStream.read(buffer)
            
            collector.emit(NetworkResource.Loading(progress))

            // Log once each time progress lands on a new multiple of 10%
            if (progress != 0 && progress % 10 == 0 && lastLoggedMilestone != progress) {
                createLog(TAG, false, true) { "Media download progress: $progress%" }
                lastLoggedMilestone = progress
            }
        }
        outputStream.flush()
        return totalBytesRead
    }

    /**
     * Downloads a file from an external [url] to a local file in the app's
     * files directory and emits the resulting [okhttp3.ResponseBody].
     * The local file is deleted once the flow finishes.
     *
     * ## Emission sequence
     * ```
     * Loading() × N  → Success(responseBody)
     *                ↘ (on error) Error(message)
     * ```
     *
     * @param url An absolute URL pointing to the file to download.
     */
    override fun downloadFile(url: String): Flow<NetworkResource<ResponseBody>> = flow {
        // The local name is the URL's last path segment, so two URLs ending in the same segment
        // write to the same file.
        val tempFile = File(application.filesDir, File(Uri.parse(url).lastPathSegment ?: "").name)
        try {
            val response = service.downloadFile(url)
            val contentLength = response.contentLength()
            val bytesWritten = response.byteStream().use { input ->
                tempFile.outputStream().use { output ->
                    processDownloadFileStream(this, input, output, contentLength)
                }
            }
            when {
                contentLength <= 0L -> {
                    // Without a declared content length completeness cannot be verified.
                    createLog(TAG, false, true) { "Download completed" }
                    emit(NetworkResource.Success(response))
                }
                // A body shorter or longer than the declared length falls through to Error.
                bytesWritten == contentLength -> {
                    createLog(TAG, false, true) { "Download completed" }
                    emit(NetworkResource.Success(response))
                }
                else -> {
                    val errorMessage = "Incomplete download for $url: expected $contentLength bytes but received $bytesWritten"
                    createLog(TAG, isError = true) { errorMessage }
                    emit(NetworkResource.Error(errorMessage))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not caught by the broad Exception handler
            // below and turned into an Error emission; the tempFile is still deleted by finally.
            throw e
        } catch (e: Exception) {
            createLog(TAG, isError = true) { "Download of $url failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        } finally {
            // Runs after success, error and cancellation, so the local copy never outlives a
            // single collection of this flow.
            tempFile.delete()
        }
    }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()

    /**
     * Writes url to path and keeps the file, emitting Loading(progress) per chunk, then
     * Success(100) or Error; when contentLength is not positive the download is treated as
     * complete.
     */
    override fun downloadMediaFile(url: String, path: String, expectedBytes: Long): Flow<NetworkResource<Int>> = flow {
        val targetFile = File(path)
        var writeStarted = false
        try {
            val response = service.downloadFile(url)
            // Missing parent directories are created first; otherwise opening the output stream
            // throws and the flow ends in Error.
            targetFile.parentFile?.let { parent ->
                if (!parent.exists()) parent.mkdirs()
            }
            val contentLength = response.contentLength()
            // The caller's expectedBytes is used only to scale progress when the server sends no
            // length; the completeness check below still relies on contentLength alone.
            val totalBytes = if (contentLength > 0L) contentLength else expectedBytes
            val bytesWritten = response.byteStream().use { input ->
                targetFile.outputStream().use { output ->
                    writeStarted = true
                    processDownloadMediaStream(this, input, output, totalBytes)
                }
            }
            // A length mismatch in either direction deletes the written file so a truncated media
            // file is not left at path.
            if (contentLength > 0L && bytesWritten != contentLength) {
                targetFile.delete()
                val errorMessage = "Incomplete download for $url: expected $contentLength bytes but received $bytesWritten"
                createLog(TAG, isError = true) { errorMessage }
                emit(NetworkResource.Error(errorMessage))
            } else {
                createLog(TAG, false, true) { "Media download completed: ${targetFile.path}" }
                // Always reports 100 on success, even when the last Loading showed less because
                // totalBytes was unknown or larger than the data.
                emit(NetworkResource.Success(100))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (writeStarted) targetFile.delete()
            createLog(TAG, isError = true) { "Media download of $url failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }
        .flowOn(Dispatchers.IO)
        .distinctUntilChanged()

    /**
     * Requests a screenshot from the LED screen.
     *
     * @param token Authentication token for the LED screen API.
     * @return A cold [Flow] emitting `Loading → Success/Error`.
     */
    override fun getScreenshotLedScreen(token: String): Flow<NetworkResource<LedScreenshotResponse>> = flow {
        try {
            // Loading is emitted before the request starts; this flow has no flowOn, so the call
            // runs in the collector's context and, unlike the downloads, has no
            // distinctUntilChanged.
            emit(NetworkResource.Loading())
            val response = service.screenshotLedScreen(token)
            emit(NetworkResource.Success(response))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "Screenshot request failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    /**
     * Logs in to the LED screen.
     *
     * @param loginInfo Login data for the LED screen.
     * @return A cold [Flow] emitting `Loading → Success/Error`.
     */
    override fun logInLedScreen(loginInfo: LoginInfo): Flow<NetworkResource<LedLoginResponse>> = flow {
        try {
            emit(NetworkResource.Loading())
            val response = service.logInLedScreen(loginInfo)
            emit(NetworkResource.Success(response))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "LED screen login failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    /**
     * Sends a reboot command to the LED screen.
     *
     * @param token Authentication token for the LED screen API.
     * @return A cold [Flow] emitting `Loading → Success/Error`.
     */
    override fun rebootLedScreen(token: String): Flow<NetworkResource<LedLoginResponse>> = flow {
        try {
            emit(NetworkResource.Loading())
            val response = service.rebootLedScreen(token)
            emit(NetworkResource.Success(response))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "LED screen reboot failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    /**
     * Sends the Sony reboot command.
     *
     * @return A cold [Flow] emitting `Loading → Success(Unit)/Error`.
     */
    override fun sendRebootCommand(): Flow<NetworkResource<Unit>> = flow {
        try {
            emit(NetworkResource.Loading())
            service.sendSonyRebootCommand()
            emit(NetworkResource.Success(Unit))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "Reboot command failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    override fun sendTurnOffCommand(): Flow<NetworkResource<Unit>> = flow {
        try {
            emit(NetworkResource.Loading())
            service.sendSonyTurnOffCommand()
            emit(NetworkResource.Success(Unit))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "Turn off command failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    override fun sendTurnOnCommand(): Flow<NetworkResource<Unit>> = flow {
        try {
            emit(NetworkResource.Loading())
            service.sendSonyTurnOnCommand()
            emit(NetworkResource.Success(Unit))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "Turn on command failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    /**
     * Triggers an APK software upgrade on the LED screen.
     *
     * @param token Authentication token for the LED screen API.
     * @param body  The upgrade request body.
     * @return A cold [Flow] emitting `Loading → Success/Error`.
     */
    override fun upgradeApplication(
        token: String,
        body: LedUpgradeApkBody
    ): Flow<NetworkResource<LedUpgradeApkResponse>> = flow {
        try {
            emit(NetworkResource.Loading())
            val response = service.updateSoftwareApplication(token, body)
            emit(NetworkResource.Success(response))
        } catch (e: Exception) {
            createLog("SignageRepositoryImpl", isError = true) { "Application upgrade failed: ${e.message}" }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }
}
