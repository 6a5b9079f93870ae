package com.zentero.player.presentation.playlist.adapter

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import com.zentero.player.common.extensions.createLog

/**
 * What the device's decoders make of a video file: whether one of them can play it, which to try
 * first, and whether a software decoder could take over. A file that can't be inspected is left
 * to the player's own choice.
 */
object VideoDecoderSupport {

    enum class Status { PLAYABLE, UNSUPPORTED, EXCEEDS_CAPABILITIES }

    data class Result(
        val status: Status,
        val detail: String = "",
        val preferredDecoder: String? = null,
        val softwareDecoder: String? = null,
    )

    /** [preferSoftware] puts a software decoder first when one can play the file. */
    fun check(path: String, preferSoftware: Boolean): Result {
        val format = try {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                    .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
            } finally {
                extractor.release()
            }
        } catch (e: Exception) {
            createLog("VideoDecoderSupport", message = VideoDecoderSupportInspectFailure(path, e))
            null
        } ?: return Result(Status.PLAYABLE)

        val mime = format.getString(MediaFormat.KEY_MIME).orEmpty()
        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        val decoders = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { !it.isEncoder && it.supportedTypes.any { type -> type.equals(mime, ignoreCase = true) } }
        if (decoders.isEmpty()) return Result(Status.UNSUPPORTED, "no decoder for $mime")

        val capable = decoders.filter {
            val capabilities = it.getCapabilitiesForType(mime).videoCapabilities ?: return@filter false
            VideoDecoderSupportInspectSizeCheck(capabilities)(width, height)
        }
        if (capable.isEmpty()) return Result(Status.EXCEEDS_CAPABILITIES, "$mime ${width}x$height")

        val software = capable.firstOrNull(::isSoftware)
        val preferred = if (preferSoftware) software ?: capable.first() else capable.first()
        if (preferred != decoders.first()) {
            createLog("VideoDecoderSupport", message = VideoDecoderSupportInspectFallback("${preferred.name} for $mime ${width}x$height"))
        }
        return Result(Status.PLAYABLE, "$mime ${width}x$height", preferred.name, software?.name)
    }

    /** True when a software decoder other than [preferredDecoder] may play the file. */
    fun canRetryOnSoftware(result: Result, preferredDecoder: String?): Boolean =
        result.softwareDecoder != null && result.softwareDecoder != preferredDecoder

    private fun isSoftware(info: MediaCodecInfo): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.isSoftwareOnly
        else info.name.startsWith("OMX.google.") || info.name.startsWith("c2.android.")
}
