package com.zentero.player.presentation.playlist.adapter

/** True when [path] may be retried on a software decoder and playback health does not
 *  already force software decoding for it. */
internal class OutageDecoderCheck(private val path: String) : () -> Boolean {
    override fun invoke(): Boolean {
        val result = VideoDecoderSupport.check(path, true)
        val forcesSoftware = VideoPlaybackHealth.forcesSoftware(path)
        // Software-forced check judged against health-based preferred decoder; when health forces
        // software, always false.
        return VideoDecoderSupport.canRetryOnSoftware(result, VideoDecoderSupport.check(path, forcesSoftware).preferredDecoder)
                && !forcesSoftware
    }
}
