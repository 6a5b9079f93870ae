package com.zentero.player.common

/**
 * How storage sizes are shown: Android counts storage in decimal units (1 GB = 1000^3 bytes)
 * since Android 8, as the Settings app and Formatter do.
 */
object StorageUtil {
    data class StorageSizeRepresentation(val base: Int)

    fun getStorageSizeRepresentation(bytes: Long): StorageSizeRepresentation = StorageSizeRepresentation(1000)
}
