/*
 * Logs each preload failure message as an error under the ScreenPartitionVH tag, wrapping the text
 * in PreloadMessage because createLog takes a message supplier.
 */
package com.zentero.player.presentation.playlist.adapter

import com.bumptech.glide.load.engine.GlideException
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams

internal object PreloadRequestListener : (String, GlideException?) -> Unit {
    override fun invoke(message: String, e: GlideException?) {
        createLog(
            "ScreenPartitionVH",
            logParams = LogParams(
                isError = true
            ),
            getLogMessage = PreloadMessage(message)
        )
    }
}
