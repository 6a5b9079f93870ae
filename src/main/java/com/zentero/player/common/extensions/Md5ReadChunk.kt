/*
 * Fills the caller's buffer from the stream, returning the bytes read, or null at end of stream.
 */
package com.zentero.player.common.extensions

import java.io.FileInputStream

private class Md5ReadChunk(
    private val fis: FileInputStream,
    private val buffer: ByteArray
) : () -> Int? {

    override fun invoke(): Int? {
        val bytesRead = fis.read(buffer)
        return if (bytesRead == -1) null else bytesRead
    }
}
