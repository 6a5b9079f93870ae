/*
 * Singleton message provider that returns a fixed download-completed text when invoked.
 */
package com.zentero.player.data.repository

object DownloadCompletedLog : () -> String {
    override fun invoke() = "Download completed"
}
