/*
 * Builds a success message that names the path of the downloaded file.
 */
package com.zentero.player.data.repository

import java.io.File

class MediaDownloadedLog(private val destinationFile: File) : () -> String {
    override fun invoke() = "Media downloaded successfully: ${destinationFile.path}"
}
