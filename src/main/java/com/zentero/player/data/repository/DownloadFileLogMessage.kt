/*
 * Holds a ready-made message and returns it unchanged on each call.
 */
package com.zentero.player.data.repository

class DownloadFileLogMessage(private val msg: String): () -> String {
    override fun invoke()  = msg
}
