/*
 * Turns a progress number into a "Loading.. N%" line, with no range check on the value.
 */
package com.zentero.player.data.repository

class DownloadFileProgressLog(private val progress: Int): () -> String {
    override fun invoke(): String = "Loading.. ${progress}%"
}
