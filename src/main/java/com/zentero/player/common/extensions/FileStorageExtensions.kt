/*
 * Handles file work for downloads, update APKs, logs and storage figures. downloadFile builds its
 * target with createTempFile and opens each request through openDownloadConnection. A downloaded
 * APK can be checked with isValidApk and published to the shared Downloads folder by
 * copyApkToPublicDownloads, which first removes earlier copies through deleteOldUpdateApks. Both
 * the copy and the cleanup use MediaStore on Q and later when a primary external volume exists,
 * the plain File API otherwise, and a shared file name prefix links them. zipToLogs bundles text
 * logs and deletes them only after a complete zip, while the storage helpers read the data
 * partition through StorageStatsManager or StatFs and scale bytes by a base from StorageUtil.
 */
package com.zentero.player.common.extensions

import android.app.usage.StorageStatsManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.google.common.io.Files
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.DownloadProgress
import com.zentero.player.common.HttpsUtils
import com.zentero.player.common.StorageUtil
import java.io.DataInputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Status codes that the guarded redirect loop in downloadFile follows by hand; any other non-200
 * code, including 300 and 304, ends in the bad-response error.
 */
private val REDIRECT_CODES = setOf(301, 302, 303, 307, 308)

/**
 * Opens the file as a zip and requires a root AndroidManifest.xml entry; a missing file, a non-zip
 * file or any other read error gives false rather than an exception.
 */
fun File.isValidApk(): Boolean {
    return try {
        ZipFile(this).use { zip ->
            zip.getEntry("AndroidManifest.xml") != null
        }
    } catch (e: Exception) {
        false
    }
}
/**
 * Returns the path in public Downloads where the copy landed, or null when the source is missing
 * or empty, when the MediaStore insert or stream fails, or on any exception. On the MediaStore
 * path the returned File is built from the Downloads directory and the chosen name, not read back
 * from the content row.
 */
internal fun Context.copyApkToPublicDownloads(source: File): File? {
    if (!source.exists() || source.length() == 0L) return null

    // Earlier prefixed copies are removed before this one is written, so the new copy is not
    // caught by the cleanup.
    deleteOldUpdateApks()
    // The name must start with UPDATE_APK_PREFIX for deleteOldUpdateApks to find it later; the
    // millisecond stamp keeps successive names distinct.
    val outName = "octopus_update_${System.currentTimeMillis()}.apk"
    // Declared outside the try so the catch block can remove a half-written MediaStore row.
    var pendingUri: Uri? = null

    return try {
        // Holds the MediaStore Downloads collection Uri, or null below Q or without a primary
        // external volume, which selects the direct file copy below.
        val volumes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            primaryDownloadsCollectionOrNull()
        } else {
            null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && volumes != null) {
            val resolver = contentResolver

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, outName)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                // IS_PENDING 1 hides the row from other apps while the bytes are being written.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val outUri = resolver.insert(volumes, values) ?: return null
            pendingUri = outUri

            resolver.openOutputStream(outUri)?.use { out ->
                FileInputStream(source).use { input -> input.copyTo(out) }
            } ?: return null

            // Reusing the ContentValues with only IS_PENDING 0 publishes the finished file without
            // rewriting its name or path.
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(outUri, values, null, null)

            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                outName
            )
        } else {
            val target = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                outName
            )
            // Direct copy for older releases or when no primary volume is listed; overwrite
            // replaces a file of the same name.
            source.copyTo(target, overwrite = true)
            target
        }
    } catch (e: Exception) {
        // Removes the pending row if one was inserted and ignores any failure of that delete, so a
        // failed copy leaves no hidden entry.
        pendingUri?.let { uri -> runCatching { contentResolver.delete(uri, null, null) } }
        createLog("MainActivity", true) { "Failed to copy update APK to Downloads: $e" }
        null
    }
}

/**
 * Must match the literal prefix of outName in copyApkToPublicDownloads.
 */
private const val UPDATE_APK_PREFIX = "octopus_update_"

/**
 * Uses the File API when the app has all-files access on R and later, below Q, or when no primary
 * external volume is listed; otherwise it queries the MediaStore Downloads collection. It never
 * throws, and every failure is only logged.
 */
internal fun Context.deleteOldUpdateApks() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
        deleteOldUpdateApksWithFileApi()
        return
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        deleteOldUpdateApksWithFileApi()
        return
    }

    val volumes = primaryDownloadsCollectionOrNull()
    if (volumes == null) {
        deleteOldUpdateApksWithFileApi()
        return
    }

    try {
        // LIKE with the prefix followed by % selects display names that begin with the prefix.
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?"
        val selectionArgs = arrayOf("$UPDATE_APK_PREFIX%")

        val cursor = contentResolver.query(
            volumes,
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME
            ),
            selection,
            selectionArgs,
            null
        )

        if (cursor == null) {
            createLog("MainActivity", true) { "MediaStore query for update APKs returned null" }
            return
        }

        cursor.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)

            createLog("MainActivity", false, true) { "Found ${it.count} update APK row(s) in MediaStore Downloads" }

            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                val name = it.getString(nameColumn)
                // Each row is deleted through its own item Uri, built from the collection Uri and
                // the row id.
                val contentUri: Uri = ContentUris.withAppendedId(volumes, id)

                // The per-row try means one failed delete leaves the loop running for the
                // remaining rows.
                try {
                    val rows = contentResolver.delete(contentUri, null, null)
                    createLog("MainActivity", false, true) { "Deleted update APK '$name' (rows=$rows)" }
                } catch (e: Exception) {
                    createLog("MainActivity", true) { "Cannot delete '$name' (not owned by this app?): $e" }
                }
            }
        }
    } catch (e: Exception) {
        createLog("MainActivity", true) { "Failed to query/delete old update APKs via MediaStore: $e" }
    }
}

/**
 * Returns the Downloads collection of the primary external volume. It returns null when the volume
 * list cannot be read or lacks that volume, and callers take null as the cue to use the File API.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal fun Context.primaryDownloadsCollectionOrNull(): Uri? {
    val volumeNames = try {
        MediaStore.getExternalVolumeNames(this)
    } catch (e: Exception) {
        createLog("MainActivity", false, true) { "Could not enumerate external volumes; using File API fallback: ${e.message}" }
        return null
    }
    if (!hasPrimaryExternalVolume(volumeNames)) {
        createLog("MainActivity", false, true) { "No primary external volume present (available=$volumeNames); using File API fallback" }
        return null
    }
    return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
}

/**
 * Needs no Context; a set holding only a removable volume name gives false.
 */
internal fun hasPrimaryExternalVolume(volumeNames: Set<String>): Boolean =
    MediaStore.VOLUME_EXTERNAL_PRIMARY in volumeNames

internal fun deleteOldUpdateApksWithFileApi() {
    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // listFiles returns null when Downloads is missing or unreadable, which counts as nothing to
    // delete; each delete result is only logged.
    val old = downloads.listFiles()?.filter { it.name.startsWith(UPDATE_APK_PREFIX) } ?: emptyList()
    createLog("MainActivity", false, true) { "Deleting ${old.size} update APK(s) from Downloads via File API" }
    for (file in old) {
        val deleted = file.delete()
        createLog("MainActivity", false, true) { "File API delete '${file.name}' -> $deleted" }
    }
}

/**
 * Builds a GET connection without connecting it; callers call connect themselves. followRedirects
 * sets whether HttpURLConnection follows redirects on its own.
 */
private fun openDownloadConnection(url: URL, followRedirects: Boolean): HttpURLConnection {
    val scheme = url.protocol.lowercase(Locale.getDefault())
    val connection = url.openConnection() as HttpURLConnection

    if (scheme == "https") {
        // The cast holds because an https URL opens an HttpsURLConnection.
        val httpsConnection = connection as HttpsURLConnection

        // The host match ignores case and is skipped when onPremStorageHost is null; other https
        // hosts keep the default socket factory and verifier.
        if (OctopusApp.onPremStorageHost?.equals(url.host, ignoreCase = true) == true) {
            httpsConnection.sslSocketFactory = HttpsUtils.getSslSocketFactory(null, null, null)
            // The on-premise storage host is accepted whatever host name its certificate carries
            httpsConnection.hostnameVerifier = HostnameVerifier { _, _ -> true }
        }
    }

    connection.requestMethod = "GET"
    // Both timeouts are in milliseconds, so 100 seconds each.
    connection.connectTimeout = 100000
    connection.readTimeout = 100000
    connection.instanceFollowRedirects = followRedirects
    return connection
}

/**
 * With onDownloadFolder, the name is the URL's file name without a trailing .apk, plus a
 * millisecond stamp and the URL's extension, so app.apk becomes app_<millis>_.apk. That file goes
 * in public Downloads up to Q and in the app's own external Downloads later. Without the flag the
 * bare URL file name is used, so the same URL always maps to the same path.
 */
fun Context.createTempFile(strUrl: String, onDownloadFolder: Boolean): File {
    return if (onDownloadFolder) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                strUrl.getFileNameFromUrl().removeSuffix(".apk") + "_" +
                        System.currentTimeMillis() + "_." + strUrl.getFileExt()
            )
        } else {
            File(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                strUrl.getFileNameFromUrl().removeSuffix(".apk") + "_" +
                        System.currentTimeMillis() + "_." + strUrl.getFileExt()
            )
        }
    } else {
        // Falls back to internal files, then cache, when external storage is unavailable.
        val outputDir = getExternalFilesDir(null) ?: filesDir ?: cacheDir
        File(outputDir, strUrl.getFileNameFromUrl())
    }
}

/**
 * Downloads strUrl into the file from createTempFile and always returns that File. On any failure
 * the file is deleted and progressHandler.onError is called, so success must be judged by the
 * callback or the file's existence. With urlGuard, the first URL and every redirect target must
 * pass it; without one, HttpURLConnection follows redirects unchecked.
 */
fun Context.downloadFile(
    strUrl: String,
    progressHandler: DownloadProgress,
    onDownloadFolder: Boolean = false,
    urlGuard: ((URL) -> Boolean)? = null,
): File {
        // A file left at the same path by an earlier run is removed before the new empty file is
        // created.
        val myFile = createTempFile(strUrl, onDownloadFolder).apply {
            ifExistsDeleteSafely()
        }

        try {
            myFile.createNewFile()
            var requestedUrl: URL? = URL(strUrl)

            // The first URL is checked before any connection is opened.
            if (urlGuard != null && !urlGuard(requestedUrl!!)) {
                myFile.deleteSafely()
                progressHandler.onError(Exception("Untrusted update source: ${requestedUrl.host}"))
                return myFile
            }

            // Automatic redirects are off whenever a guard exists, so the loop below sees every
            // 3xx response.
            var connection = openDownloadConnection(requestedUrl!!, urlGuard == null)
            connection.connect()

            if (urlGuard != null) {
                var redirects = 0
                while (connection.responseCode in REDIRECT_CODES) {
                    val location = connection.getHeaderField("Location")
                    connection.disconnect()

                    requestedUrl = location?.let { runCatching { URL(requestedUrl, it) }.getOrNull() }

                    // The counter rises before the check, so five redirects are followed and a
                    // sixth fails.
                    if (requestedUrl == null || ++redirects > 5) {
                        myFile.deleteSafely()
                        progressHandler.onError(Exception("Invalid redirect for $strUrl"))
                        return myFile
                    }

                    if (!urlGuard(requestedUrl)) {
                        myFile.deleteSafely()
                        progressHandler.onError(Exception("Untrusted update source: redirected to ${requestedUrl.host}"))
                        return myFile
                    }

                    connection = openDownloadConnection(requestedUrl, followRedirects = false)
                    connection.connect()
                }
            }

            // Any final status other than 200, such as 206 or a redirect the connection did not
            // follow, discards the file.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                myFile.deleteSafely()
                progressHandler.onError(Exception("Bad server response for $strUrl: ${connection.responseCode}"))
                return myFile
            }

            // contentLength is -1 when the server sends no length; percentage progress then stays
            // 0 and the size check below is skipped.
            val fileSize: Int = connection.contentLength
            progressHandler.onDownloadProgress(0, fileSize.toLong(), 0)
            var bytesRead: Int
            var pbRead: Long = 0
            val buffer: ByteArray = ByteArray(8 * 1024)
            try {
                DataInputStream(connection.inputStream).use { dis ->
                    FileOutputStream(myFile).use { out ->
                        while ((dis.read(buffer).also { bytesRead = it }) > 0) {
                            pbRead += bytesRead.toLong()
                            // Percent of bytes received; 4096 of 16384 bytes gives 25.
                            val progress: Int = if (fileSize > 0) {
                                (pbRead * 100.0f / fileSize).toInt()
                            } else {
                                0
                            }
                            progressHandler.onDownloadProgress(progress, fileSize.toLong(), pbRead)
                            out.write(buffer, 0, bytesRead)
                        }
                        out.flush()
                    }
                }
            } finally {
                // Disconnects even when reading or writing throws; the outer catch then deletes
                // the file.
                connection.disconnect()
            }

            // A known length that differs from the bytes received counts as truncated and removes
            // the file, though the deleted File is still returned.
            if (fileSize > 0 && pbRead != fileSize.toLong()) {
                myFile.deleteSafely()
                progressHandler.onError(
                    Exception("Incomplete download for $strUrl: expected $fileSize bytes but received $pbRead"),
                )
            }
        } catch (e: Exception) {
            myFile.deleteSafely()
            progressHandler.onError(e)
        }
        return myFile
}

/**
 * Compares the extension as Guava returns it, without the dot and with its case kept, against the
 * image, video and PDF lists in Constants; a name without a dot gives an empty extension.
 */
fun isValidFileType(filename: String): Boolean =
    Files.getFileExtension(filename).run {
        Constants.IMAGE_EXTENSIONS.contains(this) ||
                Constants.VIDEO_EXTENSIONS.contains(this) ||
                Constants.PDF_EXTENSIONS.contains(this)
    }

/**
 * Packs the filesDir text logs tied to zipName into filesDir/<zipName>.zip and deletes the logs
 * only when the zip was written completely.
 */
suspend fun zipToLogs(context: Context, zipName: String) {
    // A SupervisorJob in the context becomes this block's parent in place of the caller's job, so
    // cancelling the caller does not cancel the zipping; the caller still waits for it on the IO
    // dispatcher.
    withContext(SupervisorJob() + Dispatchers.IO) {
        val zipFile = File(context.filesDir, "$zipName.zip")

        // An existing zip ends the call with nothing zipped or deleted, so logs accumulate until
        // that zip is gone.
        if (zipFile.exists()) {
            return@withContext
        }
        // Matching is by substring: with zipName logs, both logs-1.txt and oldlogs-1.txt are
        // picked up.
        val children = context.filesDir.listFiles(FileFilter { file ->
            file.extension == "txt" && file.name.contains("$zipName-")
        })

        if (children.isNullOrEmpty()) {
            // Nothing to zip
            return@withContext
        }

        var zipSuccessful = false
        try {
            ZipOutputStream(FileOutputStream(zipFile)).use { zipOut ->
                children.forEach { file ->
                    val entry = ZipEntry(file.name)
                    zipOut.putNextEntry(entry)
                    file.inputStream().use { input ->
                        input.copyTo(zipOut)
                    }
                    zipOut.closeEntry()
                }
            }
            // Set only after the stream has closed, so a failure while finishing the zip also
            // counts as failed.
            zipSuccessful = true
        } catch (e: Exception) {
            // Removing the partial zip keeps the exists check at the top from skipping the next
            // attempt.
            if (zipFile.exists()) {
                zipFile.deleteSafely()
            }

            createLog("MainActivity") { "Error during zip creation -> $e" }
        }
        //  Delete files only if zipping was successful
        deleteAllFiles(children, zipSuccessful)
    }
}

/**
 * Deletes each listed file only when isZipSuccessful is true and otherwise does nothing; one
 * failed delete is logged without stopping the rest.
 */
fun deleteAllFiles(
    logFiles: Array<out File>,
    isZipSuccessful : Boolean
) {
    if (isZipSuccessful) {
        logFiles.forEach { file ->
            try {
                if (file.exists())
                    file.deleteSafely()
            } catch (e: Exception) {
                createLog("MainActivity") { "Error deleting file: ${file.name} -> $e" }
            }
        }
    }
}

/**
 * Returns the Boolean from delete, or the logging call's result when delete throws; callers in
 * this file ignore the value.
 */
fun File.deleteSafely(): Any = try {
    this.delete()
} catch (e: Exception) {
    createLog("MainActivity") { e.toDetailedLogString() }
}

/**
 * Scales by 1000 per step up to TB: 1,500,000 gives 1,500, then 1.5, printed as 1.50 MB with the
 * default locale's decimal mark. Zero or negative sizes give 0 B, and values past TB stay in TB.
 */
fun formatSize(size: Long): String {
    if (size <= 0) return "0 B"

    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var index = 0
    var formattedSize = size.toDouble()

    while (formattedSize >= 1000 && index < units.size - 1) {
        formattedSize /= 1000
        index++
    }

    return String.format(Locale.getDefault(), "%.2f %s", formattedSize, units[index])
}

fun File.ifExistsDeleteSafely() {
   if (this.exists()) {
       this.deleteSafely()
   }
}

/**
 * Checks if the storage space is more than 90% full.
 */
fun isStorageOver90PercentFull(): Boolean {
    // Measures the partition that holds the data directory.
    val stat = StatFs(Environment.getDataDirectory().path)

    // Available blocks are those usable by apps, so blocks the system reserves count as used.
    val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
    val totalBytes = stat.blockCountLong * stat.blockSizeLong

    val usedBytes = totalBytes - availableBytes
    // For example, 100 GB total with 8 GB available gives 92 and true; a total of 0 yields NaN,
    // which compares false.
    val usagePercentage = (usedBytes.toDouble() / totalBytes.toDouble()) * 100

    return usagePercentage > 90.0
}

/**
 * Streams the file in 8 KB chunks so it is never loaded whole, and returns the digest as lowercase
 * hex.
 */
fun File.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    this.inputStream().use { assetIs ->
        var bytesRead: Int
        val buffer = ByteArray(8 * 1024)
        while (assetIs.read(buffer).also { bytesRead = it } != -1) {
            digest.update(buffer, 0, bytesRead)
        }
    }
    // Each byte prints as two hex digits, negative bytes included, giving 32 characters for the
    // 16-byte digest.
    return digest.digest().joinToString(separator = "") {
        String.format("%02x", it)
    }
}

/**
 * Divides the data partition's total bytes by the cube of the base that StorageUtil picks for that
 * byte count. From O it asks StorageStatsManager about the volume holding the data directory, and
 * it falls back to StatFs on any exception or on older releases.
 */
fun getTotalStorageSize(context: Context): Double {
    val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val storageStatsManager =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
            val totalBytes = storageStatsManager.getTotalBytes(uuid)

            val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(totalBytes)
            // For example, a base of 1000 turns 64,000,000,000 bytes into 64.0.
            return totalBytes / bytesRepresentation.base.toDouble().pow(3)

        } catch (e: Exception) {
            createLog("getTotalStorageSize", false, false, true) { e.toDetailedLogString() }
            return getTotalStorageSizeStatFs()
        }
    } else {
        // For older versions
        return getTotalStorageSizeStatFs()
    }
}

/**
 * StatFs counterpart of getTotalStorageSize with the same cube scaling; any failure is logged and
 * gives 0.0.
 */
fun getTotalStorageSizeStatFs(): Double {
    return try {
        val stat = StatFs(Environment.getDataDirectory().path)
        val totalBytes = stat.blockCountLong * stat.blockSizeLong
        val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(totalBytes)
        totalBytes / bytesRepresentation.base.toDouble().pow(3)
    } catch (e: Exception) {
        createLog("getTotalStorageSizeStatFs", false, false, true) { e.toDetailedLogString() }
        0.0
    }
}

/**
 * Same as getTotalStorageSizeStatFs but divides by the square of the base, one unit step smaller.
 */
fun getTotalStorageSizeStatFsMB(): Double {
    return try {
        val stat = StatFs(Environment.getDataDirectory().path)
        val totalBytes = stat.blockCountLong * stat.blockSizeLong
        val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(totalBytes)
        totalBytes / bytesRepresentation.base.toDouble().pow(2)
    } catch (e: Exception) {
        createLog("getTotalStorageSizeStatFsMB", false, false, true) { e.toDetailedLogString() }
        0.0
    }
}

/**
 * Square-scaled twin of getTotalStorageSize, falling back to getTotalStorageSizeStatFsMB.
 */
fun getTotalStorageSizeMB(context: Context): Double {
    val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val storageStatsManager =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
            val totalBytes = storageStatsManager.getTotalBytes(uuid)

            val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(totalBytes)
            return totalBytes / bytesRepresentation.base.toDouble().pow(2)

        } catch (e: Exception) {
            createLog("getTotalStorageSizeMB", false, false, true) { e.toDetailedLogString() }
            return getTotalStorageSizeStatFsMB()
        }
    } else {
        // For older versions
        return getTotalStorageSizeStatFsMB()
    }
}

/**
 * Free bytes on the data partition, divided by the square of the base chosen for the free byte
 * count itself, so the base can differ from the one used for the total. Falls back to StatFs
 * available blocks.
 */
fun getFreeStorageSizeMB(context: Context): Double {
    val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val storageStatsManager =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val uuid = storageManager.getUuidForPath(Environment.getDataDirectory())
            val freeBytesAvailable = storageStatsManager.getFreeBytes(uuid)

            val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(freeBytesAvailable)
            return freeBytesAvailable / bytesRepresentation.base.toDouble().pow(2)

        } catch (e: Exception) {
            createLog("getFreeStorageSizeMB", false, false, true) { e.toDetailedLogString() }
            return getAvailableStorageUsingStatFsMB()
        }
    } else {
        // For older versions
        return getAvailableStorageUsingStatFsMB()
    }
}

/**
 * Builds a path under the named external files subdirectory; fileName is appended as an
 * already-encoded segment, and path returns it decoded.
 */
fun Context.getLocalMediaPath(fileName: String): String? {
    val outputDir = getExternalFilesDir("OctopusDownloads")
    val outputUri = Uri.fromFile(outputDir)
    return Uri.withAppendedPath(outputUri, fileName).path
}

/**
 * StatFs fallback for getFreeStorageSizeMB; it logs and returns 0.0 on any failure.
 */
fun getAvailableStorageUsingStatFsMB(): Double {
    return try {
        val stat = StatFs(Environment.getDataDirectory().path)
        val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
        val bytesRepresentation = StorageUtil.getStorageSizeRepresentation(availableBytes)
        availableBytes / bytesRepresentation.base.toDouble().pow(2)
    } catch (e: Exception) {
        createLog("getAvailableStorageUsingStatFsMB", false, false, true) { e.toDetailedLogString() }
        0.0
    }
}
