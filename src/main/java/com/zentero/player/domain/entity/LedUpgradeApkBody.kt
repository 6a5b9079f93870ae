/*
 * APK upgrade request body, defaulting to path sdcard/v1.apk and startupAfterBoot true.
 */
package com.zentero.player.domain.entity

data class LedUpgradeApkBody(
    val path: String = "sdcard/v1.apk",
    val startupAfterBoot: Boolean = true
) {
    override fun toString(): String =
        "LedUpgradeApkBody(path=$path, startupAfterBoot=$startupAfterBoot)"
}
