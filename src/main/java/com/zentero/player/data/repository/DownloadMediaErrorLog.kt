/*
 * Pairs an exception with its request URL, formatted through networkErrorLogLine when invoked.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.extensions.networkErrorLogLine

class DownloadMediaErrorLog(private val e: Exception, private val url: String): () -> String {
    override fun invoke() = e.networkErrorLogLine(url)
}
