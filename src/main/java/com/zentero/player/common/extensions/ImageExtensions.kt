/*
 * Encodes a bitmap as Base64 text of a JPEG, and scales a bitmap to a given size with filtering.
 */
package com.zentero.player.common.extensions

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
fun Bitmap.convertBitmapToBase64(): String {
    val outputStream = ByteArrayOutputStream()
    // Quality 25 of 100 keeps the encoded string short at the cost of detail.
    compress(Bitmap.CompressFormat.JPEG, 25, outputStream)
    val bytes = outputStream.toByteArray()
    return Base64.encode(bytes)
}

fun Bitmap.resizeBitmap(newWidth: Int, newHeight: Int): Bitmap {
    return Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
}
