/*
 * Builds the message for a silent install that returned false, naming the APK file's path.
 */
package com.zentero.player.common.state

import java.io.File

internal class OpenSdkInstallFalseLog(private val file: File) : () -> String {
    override fun invoke() = "OpenSDK update: installAPKSilent returned false (${file.path})"
}
