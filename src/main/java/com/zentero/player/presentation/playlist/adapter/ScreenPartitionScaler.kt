package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderEntity
import kotlin.math.roundToInt

/**
 * Scales screen sections to the size of the window they are shown in.
 */
object ScreenPartitionScaler {

    /**
     * Calculates partition dimensions for multi-section screens
     */
    fun calculatePartitionDimensions(
        wWidth: Float,
        wHeight: Float,
        section: FolderEntity,
        sections: List<FolderEntity>
    ): Pair<Int, Int>? {
        if (wWidth <= 0f || wHeight <= 0f) return null
        
        val sectionWidth = section.width?.takeIf { it > 0 } ?: return null
        val sectionHeight = section.height?.takeIf { it > 0 } ?: return null
        
        // Only sections with a position and a positive size define the bounding box; the given
        // section may itself be left out.
        val validSections = sections.filter {
            it.x != null && it.y != null && (it.width ?: 0) > 0 && (it.height ?: 0) > 0
        }
        
        if (validSections.isEmpty()) return null
        
        val minX = validSections.minOf { it.x!! }
        val minY = validSections.minOf { it.y!! }
        val maxX = validSections.maxOf { it.x!! + it.width!! }
        val maxY = validSections.maxOf { it.y!! + it.height!! }
        
        val totalWidth = maxX - minX
        val totalHeight = maxY - minY
        
        if (totalWidth <= 0 || totalHeight <= 0) return null
        
        // Each axis is scaled separately, so the layout is stretched to fill the window and its
        // aspect ratio is not kept.
        val factorX = wWidth / totalWidth
        val factorY = wHeight / totalHeight
        
        val width = if (section.x != null) {
            // Both edges are rounded and then subtracted, so neighbouring sections meet without
            // gaps or overlaps. With a window 1000 wide and sections at x 0 width 1 and x 1 width
            // 2, the widths are 333 and 667, which add up to 1000.
            val startX = section.x!! - minX
            val endX = startX + sectionWidth
            (endX * factorX).roundToInt() - (startX * factorX).roundToInt()
        } else {
            (sectionWidth * factorX).roundToInt()
        }
        
        val height = if (section.y != null) {
            val startY = section.y!! - minY
            val endY = startY + sectionHeight
            (endY * factorY).roundToInt() - (startY * factorY).roundToInt()
        } else {
            (sectionHeight * factorY).roundToInt()
        }
        
        return Pair(width, height)
    }

    /**
     * Calculates scaled dimensions maintaining aspect ratio while fitting within bounds
     */
    fun calculateScaledDimensions(
        wWidth: Float,
        wHeight: Float,
        folderWidth: Int,
        folderHeight: Int
    ): Pair<Int, Int> {
        val wRatio = if (wHeight > 0) wWidth / wHeight else 0f
        val maxWidth = if (wWidth > 0) wWidth.toInt() else -1
        val maxHeight = if (wHeight > 0) wHeight.toInt() else -1
        
        var w = folderWidth
        var h = folderHeight
        
        if (h > 0 && w > 0) {
            // Without a window height the folder size is kept as it is
            if (wHeight > 0) {
                val folderRatio = w.toFloat() / h
                // A folder wider than the window fits the width. For a 1920x1080 window and a
                // 400x100 folder, h = 1920 / 400 * 100 = 480 and w = 1920. toInt truncates toward
                // zero.
                if (folderRatio > wRatio) {
                    h = (wWidth / w * h).toInt()
                    w = wWidth.toInt()
                } else {
                    w = (wHeight / h * w).toInt()
                    h = wHeight.toInt()
                }
            }
        } else {
            // A folder without a positive size takes the window size, and -1 stands for a window
            // dimension that is not positive.
            w = maxWidth
            h = maxHeight
        }
        
        return Pair(w, h)
    }

    /**
     * Returns true when the positioned sections share one x (stacked top to bottom),
     * false when they share one y, and null when fewer than two sections are
     * positioned or neither holds.
     */
    fun isStackedVertically(sections: List<FolderEntity>): Boolean? {
        // Sections without a position are dropped first, so a null never counts as a distinct
        // coordinate. Two sections at the same point give null.
        val sectionsList = sections.filter { it.x != null && it.y != null }
        if (sectionsList.size < 2) return null

        val uniqueXCount = sectionsList.map { it.x }.distinct().size
        val uniqueYCount = sectionsList.map { it.y }.distinct().size

        return when {
            // Multiple sections with same X coordinate - vertical stack
            uniqueYCount > 1 && uniqueXCount == 1 -> true
            // Multiple sections with same Y coordinate - horizontal stack
            uniqueXCount > 1 && uniqueYCount == 1 -> false
            else -> null
        }
    }

    /**
     * Maps the section orientation to a rotation in degrees; the result depends
     * on whether the section is horizontal.
     */
    fun rotationAngle(orientation: String?, isHorizontal: Boolean): Int = when (orientation) {
        "deg_90" -> if (isHorizontal) 90 else 0
        "deg_0" -> if (isHorizontal) 0 else 90
        "deg_180" -> if (isHorizontal) 180 else 270
        "deg_270" -> if (isHorizontal) 270 else 180
        else -> 0
    }

    /**
     * Height to use for the window, swapped with the width when rotated.
     */
    fun effectiveHeight(wWidth: Float, wHeight: Float, isRotated: Boolean): Int =
        if (isRotated) wWidth.toInt() else wHeight.toInt()

    /**
     * Width to use for the window, swapped with the height when rotated.
     */
    fun effectiveWidth(wWidth: Float, wHeight: Float, isRotated: Boolean): Int =
        if (isRotated) wHeight.toInt() else wWidth.toInt()
}
