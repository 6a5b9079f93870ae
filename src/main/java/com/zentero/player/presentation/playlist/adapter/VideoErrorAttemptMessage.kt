/*
 * Builds a video error log line with the URL, the error message and the partition's attempt count.
 */
package com.zentero.player.presentation.playlist.adapter

internal class VideoErrorAttemptMessage(
    private val currentUrl: String?,
    private val message: String,
    private val partition: ScreenPartitionVH,
) : () -> String {
    /**
     * refreshAttemptCount is read when the message is invoked, not at construction, so it shows
     * any later increments.
     */
    override fun invoke(): String = "VIDEO ERROR on $currentUrl: $message (attempt=${partition.refreshAttemptCount})"
}
