/*
 * Supplies the fixed message for when the APK cannot be copied to public storage.
 */
package com.zentero.player.common.state

internal object VsCopyFailedLog : () -> String {
    override fun invoke(): String = "VS update: could not copy APK to public storage"
}
