/*
 * Works out how long a folder item should play, preferring the duration read from a local video
 * file over the API value. Durations read from files are cached per path. getExactDurationMs uses
 * the cached reader, then falls back to the API value or a 5 second default. outlastsVideo
 * compares that result with the file's own length.
 */
package com.zentero.player.common.extensions

import android.media.MediaMetadataRetriever
import com.zentero.player.domain.entity.FolderItemEntity
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

object MediaDurationHelper {

    /**
     * Only positive durations are stored, so missing or unreadable files are probed again on every
     * call.
     */
    private val durationCache = ConcurrentHashMap<String, Long>()

    private fun getPhysicalMediaDurationMs(url: String): Long? {
        durationCache[url]?.let { return it }

        return try {
            val file = File(url)
            if (!file.exists() || file.length() == 0L) return null

            val retriever = MediaMetadataRetriever()
            val durationStr = try {
                retriever.setDataSource(file.absolutePath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } finally {
                retriever.release()
            }
            val ms = durationStr?.toLongOrNull()
            if (ms != null && ms > 0) {
                durationCache[url] = ms
                ms
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    fun getExactDurationMs(item: FolderItemEntity): Long {
        val apiDurationMs = (item.duration ?: 0).toLong()
        val url = item.url

        // only consult physical media for videos
        if (item.type == "video" && !url.isNullOrEmpty()) {
            val physicalDurationMs = getPhysicalMediaDurationMs(url)

            if (physicalDurationMs != null) {
                // a set API duration that differs from the file by more than 2 seconds is kept
                if (apiDurationMs > 0 && abs(apiDurationMs - physicalDurationMs) > 2000) {
                    return apiDurationMs
                }
                return physicalDurationMs
            }
        }

        // fallback to API duration or default 5 seconds if missing/zero
        return if (apiDurationMs > 0) apiDurationMs else 5000L
    }

    fun outlastsVideo(item: FolderItemEntity): Boolean {
        val url = item.url
        if (item.type != "video" || url.isNullOrEmpty()) return false

        val physicalDurationMs = getPhysicalMediaDurationMs(url) ?: return false

        // True only when the API value was kept because it is more than 2 seconds longer than the
        // file.
        return getExactDurationMs(item) > physicalDurationMs
    }
}

val FolderItemEntity.exactDurationMs: Long
    get() = MediaDurationHelper.getExactDurationMs(this)
