/*
 * Reports installApk's boolean outcome together with the install file path, for example
 * "installApk: true (path)".
 */
package com.zentero.player.common.state

import java.io.File

internal class VsInstallApkResultLog(private val result: Boolean, private val installFile: File) : () -> String {
    override fun invoke() = "VSSystemManager installApk: $result (${installFile.path})"
}
