/*
 * Log-message lambda that formats an install result Boolean into the SDKSystemHelper installApk
 * line.
 */
package com.zentero.player.common.state

internal class SdkInstallResultLogMessage(private val result: Boolean) : () -> String {
    override fun invoke() = "SDKSystemHelper installApk: $result"
}
