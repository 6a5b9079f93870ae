package com.zentero.player.presentation.playlist.adapter

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams
import java.io.FileNotFoundException

/**
 * Glide load-failure callback: when a root cause is a missing file, loads a fallback
 * local file on the main thread; then releases the scene and logs the message.
 */
internal class RequestListener(private val vh: ScreenPartitionVH) : (String, GlideException?) -> Unit {
    override fun invoke(message: String, e: GlideException?) {
        // Only a missing-file root cause triggers the fallback; a null exception or any other
        // cause just releases and logs.
        if (e?.rootCauses?.any { it is FileNotFoundException } == true) {
            // The fallback is posted to the main looper because Glide's into() must be called on
            // the main thread.
            Handler(Looper.getMainLooper()).post(
                LoadFallbackRunnable(vh, message, 0)
            )
        }
        // Runs on every failure, with or without a fallback, so the scene is not left waiting on
        // this item.
        vh.notifyInitialContentReady()
        createLog(
            "ScreenPartitionVH",
            logParams = LogParams(isError = true),
            message = LoadErrorMessage(message)
        )
    }

    companion object {
        /** Loads the first downloaded, non-staged file whose path contains the temp URL
         * without its extension (or null) into the image view; logs every listed file
         * that no longer exists. */
        fun loadFallbackImage(vh: ScreenPartitionVH, message: String) {
            val slaFile = vh.downloadDir?.listFiles()
                ?.firstOrNull { file ->
                    if (file.name.contains(".__staged__")) {
                        false
                    } else if (file.exists()) {
                        // Matches by substring on the URL minus its last extension, e.g.
                        // "a/clip.mp4" gives "a/clip". A null temp URL matches nothing.
                        vh.tempUrl?.substringBeforeLast(".")?.let {
                            file.path.contains(it)
                        } ?: false
                    } else {
                        // Listed but already gone; logging is rate limited by [tempThumbLine] with
                        // a 1000 ms window.
                        createLog(
                            "ScreenPartitionVH",
                            sendToRemote = true,
                            logParams = LogParams(
                                isRateLimited = true,
                                rateLimitKey = vh.tempThumbLine,
                                rateLimitMs = 1000
                            ),
                            message = LoadFailedMessage(message)
                        )
                        false
                    }
                }
            // Proceeds even when no file matched, so slaFile may be null here; nothing loads
            // without an image view.
            vh.whichImage?.let {
                Glide.with(vh.itemView.context.applicationContext)
                    .load(slaFile)
                    .apply(vh.requestOptions)
                    .into(it)
            }
        }
    }
}
