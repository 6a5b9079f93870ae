/*
 * Sends text commands to a Vestel display through VestelSocket, collects the device's replies on a
 * local TCP server socket and forwards the outcome over MQTT. processCommandVL serializes commands
 * with a mutex and writes the command. If the topic awaits a reply, it listens on port 1987 for
 * one client connection and routes each of its lines by topic through replyFromCommandResultVL.
 * For send_screenshot, either a success line or the end of the listening window starts
 * processScreenshot, which waits for the PNG to stop growing, then decodes, resizes,
 * Base64-encodes and sends it. When that fails, the injected action callback receives a
 * ScreenshotCommandState instead.
 */
package com.zentero.player.common.handler

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.net.toFile
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.convertBitmapToBase64
import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.resizeBitmap
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.ScreenshotCommandState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VestelCommandHandler(
    private val scope: CoroutineScope,
    private val application: Application,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val action: suspend (CommandState) -> Unit,
) {
    /**
     * Held for the whole send-and-listen cycle, so a second command waits until the previous one
     * has finished listening and port 1987 is free again.
     */
    private val vestelCommandLock = Mutex()

    private fun cleanUpOldScreenshots(downloadsDir: File?) {
        // Deletes PNG files whose last modification is less than 120000 ms (2 minutes) before now;
        // older PNGs and other files are kept, and a null directory or failed listing does nothing
        // through the ?. chain.
        val validDuration = 2 * 60 * 1000L // 2 dk.
        val currentTime = System.currentTimeMillis()
        downloadsDir
            ?.listFiles()
            ?.filter { it.extension.equals("png", ignoreCase = true) && (currentTime - it.lastModified() < validDuration) }
            ?.forEach(File::delete)
    }

    internal fun collectCommandResultVLInternal(commandId: String, topicName: String) {
        // Returns without opening a socket unless the topic has an entry in
        // OctopusMqtt.waitingRespondCommands, so commands nobody waits for get no reply handling.
        if (OctopusMqtt.waitingRespondCommands[topicName] == null) return

        // Binds port 1987 and blocks the calling thread while listening; use closes the server
        // socket however the loop ends, which is after the first client is handled, after an I/O
        // error, or once the 3000 ms window has passed.
        ServerSocket(1987).use { serverSocket ->
            val startTime = System.currentTimeMillis()
            var socketTimeout = 3000L
            while (scope.isActive) {
                if (processServerSocket(serverSocket, commandId, topicName, startTime, socketTimeout)) {
                    break // Dışarıdan koşul geldiğinde döngü biter
                }
            }
        }
    }

    private fun handleScreenshotDecodeFailure(commandId: String, downloadsDir: File?) {
        createLog("PlaylistViewModel") { "Screenshot could not be decoded, trying another method." }
        // Runs in a new coroutine on the dispatcher, so the caller does not wait; cleanup runs
        // only after the action returns.
        scope.launch(dispatcher) {
            action(CommandState(ScreenshotCommandState(commandId)))
            cleanUpOldScreenshots(downloadsDir)
        }
    }

    private fun handleScreenshotTopic(
        commandId: String,
        topicName: String,
        msg: String?,
    ) {
        // Only the exact success text starts screenshot processing; the three known failure texts
        // and any other line, null included, are sent as failed replies, and only the unknown ones
        // are logged.
        when (msg) {
            "#*Screen capture is successsfull." -> {
                // It seems a received message when screen capture operation is successful.
                processScreenshot(commandId)
            }

            "#*Not a directory!",
            "#*Screen capture failed!",
            "#*Only storage partition is allowed. The path must be started with /storage/emulated/0/",
            -> {
                octopusMqtt?.makeReply(false, commandId, topicName, msg)
            }

            else -> {
                octopusMqtt?.makeReply(false, commandId, topicName, msg)
                createLog("PlaylistViewModel") { "replyFromCommandResultVL() - screenshot_topic -> " + msg.getOrWriteNull() }
            }
        }
    }

    private fun handleSocketError(
        e: IOException,
        commandId: String,
        topicName: String,
    ) {
        createLog("VESTEL", alwaysSaveToDatabase = true) { "Vestel Socket Listen Error: " + e.toDetailedLogString() }
        // Reports through mqtt, not octopusMqtt, which the topic handlers use.
        mqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
    }

    /**
     * Example: with startTime 0 and ms 3000, an accept timeout at 2500 ms returns false and the
     * caller waits again, while one at 3001 ms ends listening.
     */
    private fun handleSocketTimeout(
        startTime: Long,
        ms: Long,
        commandId: String,
        topicName: String,
    ): Boolean {
        // Waiting stops after ms; send_screenshot then reads the captured file, while other topics
        // stop listening without a reply.
        if (System.currentTimeMillis() - startTime > ms) {
            if (topicName == "send_screenshot") {
                // Routed as the success text because no report arrived in time; the file is then
                // read from disk, and a decode failure falls back to the action callback.
                replyFromCommandResultVL(commandId, topicName, "#*Screen capture is successsfull.")
            }
            return true
        }
        return false
    }

    /**
     * Instead of a name built from commandId, takes the most recently modified entry in the
     * downloads directory whatever its extension; an empty or missing directory leaves
     * screenshotFile null and skips the wait.
     */
    private suspend fun handleSpecificVersionScreenshot(commandId: String) {
        val downloadsDir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        val files = downloadsDir?.listFiles()
        val screenshotFile = files?.maxByOrNull { it.lastModified() } // En güncel dosya
        screenshotFile?.let { waitUntilWritten(it) }

        val opt = BitmapFactory.Options()
        val decodedBitmap = BitmapFactory.decodeFile(screenshotFile?.absolutePath, opt)

        if (decodedBitmap != null) {
            processAndSendScreenshot(decodedBitmap, commandId)
            cleanUpOldScreenshots(downloadsDir)
        } else {
            handleScreenshotDecodeFailure(commandId, downloadsDir)
        }
    }

    private suspend fun handleStandardScreenshot(commandId: String) {
        val downloadDir =
            Uri.fromFile(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
        // Expects the capture as <commandId>.png in the app's external downloads directory.
        val screenshotFileUri = Uri.withAppendedPath(downloadDir, "$commandId.png")
        val screenshotFile = screenshotFileUri.toFile()
        val downloadsDir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        waitUntilWritten(screenshotFile)

        val opt = BitmapFactory.Options()
        val decodedBitmap = BitmapFactory.decodeFile(screenshotFile.absolutePath, opt)

        if (decodedBitmap != null) {
            processAndSendScreenshot(decodedBitmap, commandId)
        } else {
            handleScreenshotDecodeFailure(commandId, downloadsDir)
        }

        // The file is deleted whether or not it decoded.
        screenshotFile.delete()
    }

    private fun handleUpdateSoftwareTopic(
        commandId: String,
        topicName: String,
        msg: String?,
    ) {
        // Progress texts are only logged; the error text and any unrecognised line, null included,
        // are sent as failed replies.
        when (msg) {
            "#*Downloading...", "#*Installing...", "#*Upgrade finished successfully" -> {
                createLog("PlaylistViewModel") { "update software- > " + msg }
            }

            "#*Upgrade error!" -> {
                octopusMqtt?.makeReply(false, commandId, topicName, msg)
            }

            else -> {
                octopusMqtt?.makeReply(false, commandId, topicName, msg)
                createLog("PlaylistViewModel") { "update software- > " + msg.getOrWriteNull() }
            }
        }
    }

    private fun processAndSendScreenshot(decodedBitmap: Bitmap, commandId: String) {
        var bitmap: Bitmap
        bitmap =
            if (DeviceInfoExtensions.isHorizontalDevice(application))
                decodedBitmap.resizeBitmap(960, 540)
            else
                decodedBitmap.resizeBitmap(540, 960)

        val screenshot = bitmap.convertBitmapToBase64()
        // The same Base64 string goes out twice, through mqtt and as a reply through octopusMqtt,
        // each only if that client is non-null.
        mqtt?.sendScreenshot(true, commandId, screenshot)
        octopusMqtt?.makeScreenshotReply(true, commandId, screenshot)

        // Both bitmaps are recycled after sending, so neither may be used afterwards.
        decodedBitmap.recycle()
        bitmap.recycle()
    }

    private fun processClientSocket(
        socket: Socket,
        commandId: String,
        topicName: String,
    ) {
        socket.use {
            val bufferedReader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            bufferedReader.use { reader ->
                var message: String?
                while ((reader.readLine().also { message = it }) != null) {
                    createLog("VESTEL", false, true) { "Vestel Message -> $message" }
                    replyFromCommandResultVL(commandId, topicName, message)
                }
            }
        }
    }

    // Reads the captured PNG from the downloads directory, encodes it and sends it with MQTT
    private fun processScreenshot(commandId: String) {
        scope.launch(dispatcher) {
            try {
                if (isActive.not()) return@launch
                // Builds whose Build.DISPLAY contains this string take the newest-file path; every
                // other build reads <commandId>.png.
                if (Build.DISPLAY.contains("V7.222.0.0")) {
                    handleSpecificVersionScreenshot(commandId)
                } else {

                    handleStandardScreenshot(commandId)
                }
            } catch (e: Exception) {
                // Any exception from file access or decoding ends in the same fallback as a decode
                // failure.
                createLog("PlaylistViewModel") { "Error during screenshot processing: ${e.toDetailedLogString()}" }
                val downloadsDir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                handleScreenshotDecodeFailure(commandId, downloadsDir)
            }
        }
    }

    private fun processServerSocket(
        serverSocket: ServerSocket,
        commandId: String,
        topicName: String,
        startTime: Long,
        ms: Long,
    ): Boolean {
        try {
            // A one-second accept timeout lets the caller re-check elapsed time and scope activity
            // between waits.
            serverSocket.soTimeout = 1000
            val socket = try {
                serverSocket.accept()
            } catch (e: SocketTimeoutException) {
                // A timeout becomes null so it is told apart from other IOExceptions, which end
                // listening with a failed reply.
                null
            }

            if (socket != null) {
                processClientSocket(socket, commandId, topicName)
            } else {
                return handleSocketTimeout(startTime, ms, commandId, topicName)
            }
        } catch (e: IOException) {
            handleSocketError(e, commandId, topicName)
            return true
        }
        // Reached after a client was handled, so one connection ends the listening loop.
        return true
    }

    /**
     * Routes a Vestel report message to the handler of its topic
     */
    private fun replyFromCommandResultVL(commandId: String, topicName: String, msg: String?) {
        if (topicName == "send_screenshot") {
            handleScreenshotTopic(commandId, topicName, msg)
        } else if (topicName == "update_software") {
            handleUpdateSoftwareTopic(commandId, topicName, msg)
        } else {
            // Topics without their own handler forward every line as a successful reply.
            octopusMqtt?.makeReply(true, commandId, topicName, msg)
        }
    }

    private suspend fun waitUntilWritten(
        file: File,
        maxRetries: Int = 10,
        delayMs: Long = 500,
    ) {
        // Polls the length until it is non-zero and equal to the previous reading: a complete
        // 1000-byte file gives one 500 ms wait (-1 vs 1000, then 1000 vs 1000), while a file that
        // stays empty gives ten waits, about 5 s. It returns either way, so callers must still
        // handle an incomplete or missing file.
        var previousSize = -1L
        var currentSize = file.length()
        var retries = 0

        while (currentSize == 0L || previousSize != currentSize) {
            if (retries++ >= maxRetries) break
            delay(delayMs)
            previousSize = currentSize
            currentSize = file.length()
        }
    }

    /**
     * Send command to Vestel via socket
     */
    fun processCommandVL(commandId: String = "", topicName: String = "", command: String) {
        // Returns at once; sending and listening run on the dispatcher, and an exception from
        // either is logged and reported through mqtt with its user message.
        scope.launch(dispatcher) {
            vestelCommandLock.withLock {
                try {
                    VestelSocket.write(command)
                    collectCommandResultVLInternal(
                        commandId,
                        topicName
                    )   // Handles vestel reports in different thread
                } catch (e: Exception) {
                    createLog("VESTEL", alwaysSaveToDatabase = true) {
                        "Vestel command error (send or receive): " + e.toDetailedLogString()
                    }
                    mqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
                }
            }
        }
    }

    fun sendRemoteControlCommand(status: String) {
        // Uses the default empty commandId and topicName, so replies are collected only if
        // waitingRespondCommands has an entry for the empty topic.
        processCommandVL(command = "SETRC ${status}")
    }
}
