/*
 * Wraps an exception and its URL, and formats both through networkErrorLogLine when invoked.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class DownloadFileErrorLog(private val e: Exception, private val url: String): () -> String {
    override fun invoke() = e.networkErrorLogLine(url)
}
