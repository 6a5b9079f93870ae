/*
 * Returns the stored message text unchanged whenever the provider is invoked.
 */
package com.zentero.player.data.repository

class DownloadMediaMessageLog(private val msg: String): () -> String {
    override fun invoke()  = msg
}
