package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.getFileExt as fileExtOf
import com.zentero.player.common.extensions.toDetailedLogString as detailedLogStringOf

/**
 * The mapper helpers that callers reach through the object: the one-line stack trace of an error
 * and the file name and extension of a URL.
 */
object MapperExtensions {
    fun Throwable.toDetailedLogString(): String = detailedLogStringOf()

    fun getFileName(url: String): String = url.getFileNameFromUrl()

    fun getFileExt(url: String): String? = url.fileExtOf()
}
