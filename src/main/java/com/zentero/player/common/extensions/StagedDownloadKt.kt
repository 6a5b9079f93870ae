/*
 * Derives a sibling staging path for a file and later moves the staged file onto the real target.
 */
package com.zentero.player.common.extensions

import java.io.File

fun stagedPathOf(path: String): String {
    val file = File(path)
    val fileName = file.name
    val dotIndex = fileName.lastIndexOf('.')
    // "/d/video.mp4" gives "/d/video.__staged__.mp4", while ".hidden" (dot at index 0) gives
    // ".hidden.__staged__".
    val stagedName = if (dotIndex > 0) {
        val base = fileName.substring(0, dotIndex)
        val ext = fileName.substring(dotIndex)
        "$base.__staged__$ext"
    } else {
        "$fileName.__staged__"
    }
    return File(file.parentFile, stagedName).path
}

fun replaceWithStaged(staged: File, target: File): Boolean {
    if (!staged.exists()) return false
    // If the rename fails, the staged file is deleted so nothing is left behind.
    return if (staged.renameTo(target)) {
        true
    } else {
        staged.delete()
        false
    }
}
