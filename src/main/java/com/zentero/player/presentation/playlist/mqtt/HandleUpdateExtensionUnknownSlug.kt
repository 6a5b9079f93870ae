/*
 * Lazily formats a log line naming the ignored extension slug.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.data.dto.UpdateExtensionResponse

internal class HandleUpdateExtensionUnknownSlug(
    private val response: Any
) : () -> String {

    override fun invoke(): String {
        // The cast runs on each invoke, so a wrong type throws ClassCastException there.
        val model = response as UpdateExtensionResponse
        return "Ignoring update_extension for unknown slug: ${model.extensionSlug}"
    }
}
