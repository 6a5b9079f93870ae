/*
 * Lazily yields an exception's detailed log string when generating a QR code fails.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class GenerateQrCodeErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = e.toDetailedLogString()
}
