/*
 * Fixed message for when a folder's height or width is null.
 */
package com.zentero.player.presentation.playlist.adapter

internal object LegacyScalingMissingSizeMessage : () -> String {
    override fun invoke(): String = "folder height or width is null"
}
