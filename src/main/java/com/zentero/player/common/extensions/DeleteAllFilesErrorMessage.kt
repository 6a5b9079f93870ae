/*
 * Lazily builds a log message naming the file whose deletion failed, followed by the exception's
 * detailed log string.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import java.io.File

internal class DeleteAllFilesErrorMessage(private val logFile: File, private val e: Exception) :
    Function0<String> {
    override fun invoke(): String =
        "Error deleting file: ${logFile.name} -> ${e.toDetailedLogString()}"
}
