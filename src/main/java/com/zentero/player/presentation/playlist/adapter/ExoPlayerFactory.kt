/*
 * Builds ExoPlayer instances for local video files. The renderer factory prefers extension
 * renderers and enables decoder fallback, and can put a named decoder first for video. Buffering
 * is kept short, and the MP4 extractor ignores edit lists. The factory also replaces the stock
 * MediaCodec video renderer with one that refuses codec reuse unless CodecReusePolicy accepts the
 * formats. createMediaSource wraps a filesystem path in a progressive source read through
 * FileDataSource.
 */
package com.zentero.player.presentation.playlist.adapter

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener
import java.io.File
import java.util.ArrayList

object ExoPlayerFactory {

    // Move the preferred decoder to the head of the candidate list for video MIME types;
    // the other candidates keep their order.
    private fun preferringSelector(decoderName: String) =
        MediaCodecSelector { mimeType, secure, os ->
            val list = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, os)
            // sortedBy is stable and false sorts before true, so only the named decoder moves:
            // with candidates [a, b, c] and decoderName b the result is [b, a, c]; a name not in
            // the list changes nothing.
            if (!mimeType.startsWith("video/")) list
            else list.sortedBy { it.name != decoderName }
        }

    /**
     * Each call creates a new renderer factory and player; with a null preferredDecoder the
     * default codec selector stays in use.
     */
    fun build(context: Context, preferredDecoder: String?): ExoPlayer {
        val rendererFactory = FreshCodecRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
        // Because decoder fallback is enabled, a preferred decoder that fails to initialize leads
        // to the next candidates in the sorted list being tried.
        if (preferredDecoder != null) rendererFactory.setMediaCodecSelector(preferringSelector(preferredDecoder))

        // Playback may start with 500 ms buffered, or 1000 ms after a rebuffer. Loading keeps
        // between 1.5 s and 5 s ahead of the position, and 1 s behind it is kept, retained from
        // the preceding keyframe.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ 1500,
                /* maxBufferMs = */ 5000,
                /* bufferForPlaybackMs = */ 500,
                /* bufferForPlaybackAfterRebufferMs = */ 1000,
            )
            .setBackBuffer(1000, true)
            .build()

        // The edit-list workaround applies to MediaItems the player resolves through this source
        // factory; sources built by createMediaSource come from their own factory.
        return ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    context,
                    DefaultExtractorsFactory()
                        .setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS),
                ),
            )
            .setRenderersFactory(rendererFactory)
            .setVideoChangeFrameRateStrategy(0)
            .build()
    }

    /**
     * Lets the parent build its video renderers, then swaps only the first
     * MediaCodecVideoRenderer, so any extension renderers and their order stay as the parent
     * created them.
     */
    class FreshCodecRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
        public override fun buildVideoRenderers(
            context: Context,
            extensionRendererMode: Int,
            mediaCodecSelector: MediaCodecSelector,
            enableDecoderFallback: Boolean,
            eventHandler: Handler,
            eventListener: VideoRendererEventListener,
            allowedVideoJoiningTimeMs: Long,
            out: ArrayList<Renderer>,
        ) {
            super.buildVideoRenderers(
                context,
                extensionRendererMode,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                allowedVideoJoiningTimeMs,
                out,
            )

            // In PREFER mode extension renderers can sit ahead of the MediaCodec renderer, so it
            // is found by type rather than by a fixed index.
            val replacementAt = out.indexOfFirst { it is MediaCodecVideoRenderer }
            if (replacementAt >= 0) {
                // The same selector, fallback flag, handler and listener are passed through, so
                // preferringSelector and event reporting still apply to the replacement.
                out[replacementAt] = FreshCodecVideoRenderer(
                    context = context,
                    codecAdapterFactory = getCodecAdapterFactory(),
                    mediaCodecSelector = mediaCodecSelector,
                    allowedJoiningTimeMs = allowedVideoJoiningTimeMs,
                    enableDecoderFallback = enableDecoderFallback,
                    eventHandler = eventHandler,
                    eventListener = eventListener,
                    maxDroppedFramesToNotify = 50,
                )
            }
        }
    }

    /**
     * Differs from the stock renderer only in its codec-reuse decision.
     */
    class FreshCodecVideoRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        allowedJoiningTimeMs: Long,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        maxDroppedFramesToNotify: Int,
    ) : MediaCodecVideoRenderer(
        context,
        codecAdapterFactory,
        mediaCodecSelector,
        allowedJoiningTimeMs,
        enableDecoderFallback,
        eventHandler,
        eventListener,
        maxDroppedFramesToNotify,
    ) {
        public override fun canReuseCodec(
            codecInfo: MediaCodecInfo,
            oldFormat: Format,
            newFormat: Format,
        ): DecoderReuseEvaluation {
            // A base "no" is returned as is, and so is any decision when the formats are equal.
            // Otherwise any base "yes" is overridden. For example, formats that differ in a field
            // the base check tolerates, such as id, end up with no reuse.
            val decision = super.canReuseCodec(codecInfo, oldFormat, newFormat)
            if (decision.result == DecoderReuseEvaluation.REUSE_RESULT_NO ||
                CodecReusePolicy.allowsReuse(oldFormat, newFormat)
            ) {
                return decision
            }

            // DISCARD_REASON_APP_OVERRIDE marks the refusal as coming from the app, and the
            // renderer releases and re-creates the codec instead of reusing it.
            return DecoderReuseEvaluation(
                codecInfo.name,
                oldFormat,
                newFormat,
                DecoderReuseEvaluation.REUSE_RESULT_NO,
                DecoderReuseEvaluation.DISCARD_REASON_APP_OVERRIDE,
            )
        }
    }

    /**
     * url is treated as a local filesystem path, not a URI string: File wraps it, and Uri.fromFile
     * turns it into a file-scheme URI read by FileDataSource.
     */
    fun createMediaSource(url: String): ProgressiveMediaSource {
        val mediaItem = MediaItem.fromUri(Uri.fromFile(File(url)))
        return ProgressiveMediaSource.Factory(FileDataSource.Factory())
            .createMediaSource(mediaItem)
    }
}
