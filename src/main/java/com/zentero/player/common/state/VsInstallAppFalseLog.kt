/*
 * Builds the message for installApp returning false, naming the path of the install file.
 */
package com.zentero.player.common.state

import java.io.File

internal class VsInstallAppFalseLog(private val installFile: File) : () -> String {
    override fun invoke() = "VS update: installApp returned false (${installFile.path})"
}
