/*
 * Formats the given progress value as percent text, with no clamping applied.
 */
package com.zentero.player.data.repository

class DownloadMediaProgressLog(private val progress: Int): () -> String {
    override fun invoke(): String = "Loading.. ${progress}%"
}
