/*
 * Builds the message that flags an invalid or corrupt APK at the given file path.
 */
package com.zentero.player.common.state

import java.io.File

internal class VsInvalidApkLog(private val file: File) : () -> String {
    override fun invoke() = "VS update: invalid or corrupt APK at ${file.path}"
}
