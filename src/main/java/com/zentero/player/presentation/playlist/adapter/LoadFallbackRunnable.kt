package com.zentero.player.presentation.playlist.adapter

/**
 * Loads the section's fallback image (a downloaded file for the one that is missing) on the main
 * thread; [attempt] counts the fallbacks tried before this one for the same failure.
 */
internal class LoadFallbackRunnable(
    private val vh: ScreenPartitionVH,
    private val message: String,
    private val attempt: Int,
) : Runnable {
    override fun run() {
        RequestListener.loadFallbackImage(vh, message)
    }
}
