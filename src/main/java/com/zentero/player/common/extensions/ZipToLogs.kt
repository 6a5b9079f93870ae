/*
 * Bundles the app's prefixed .txt log files into one ZIP in the app files directory. zipToLogs
 * does nothing when the archive exists or no file matches, and otherwise writes each file as an
 * entry (zipPrefixedLogs; the public zipToLogs lives in FileStorageExtensions). On failure it deletes the partial archive. It then passes the source files and the
 * success flag on for deletion.
 */
package com.zentero.player.common.extensions

import android.content.Context

import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

// ------------------------------------------------------------
// Creates a ZIP archive from all .txt log files whose names start
// with the given prefix, unless the archive already exists.
// ------------------------------------------------------------
private suspend fun zipPrefixedLogs(context: Context, zipName: String) {
    // Final ZIP output path
    val outputZip = File(context.filesDir, "$zipName.zip")
    // If the archive already exists, nothing is zipped or deleted.
    if (outputZip.exists()) return

    // For zipName "app", "app-1.txt" matches, but "app.txt" and "app-1.log" do not.
    val files = context.filesDir.listFiles(FileFilter { file -> matchesZipLog(file, zipName) })
    if (files.isNullOrEmpty()) return

    var zipSuccess = false

    // ------------------------------------------------------------
    // Compress all matching log files
    // ------------------------------------------------------------
    try {
        // Entries are named by file name alone, so the archive is flat.
        ZipOutputStream(FileOutputStream(outputZip)).use { zipOut ->
            files.forEach { file ->
                zipOut.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { input ->
                    input.copyTo(zipOut)
                }
                zipOut.closeEntry()
            }
        }
        // Set only after the stream has closed, so a failure while closing also counts as a
        // failure.
        zipSuccess = true
    } catch (e: Exception) {
        // Remove corrupted ZIP file if creation failed
        if (outputZip.exists()) {
            with(Extensions) { outputZip.deleteSafely() }
        }
        Extensions.createLog("MainActivity") {
            "Error during zip creation -> " + with(MapperExtensions) { e.toDetailedLogString() }
        }
    }

    // --------------------------------------------------------
    // Hand the source log files over for deletion together
    // with the outcome of the archive creation
    // --------------------------------------------------------
    deleteAllFiles(files, zipSuccess)
}

private fun matchesZipLog(
    file: File,
    prefix: String
): Boolean {
    return file.extension == "txt" &&
            file.name.startsWith("$prefix-")
}
