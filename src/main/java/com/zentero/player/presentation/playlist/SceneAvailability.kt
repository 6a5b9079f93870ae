package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.timeOnDay
import com.zentero.player.common.extensions.toMillisecond
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.ScenesItemEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The items of all sections of the scene's layouts; empty until the scene is given its layouts. */
internal val ScenesItemEntity.folderItemEntity: List<FolderItemEntity>
    get() = layout.flatMap { it.sections }.flatMap { it.items }

/**
 * Whether the scene may play at nowMs: a zero duration needs a positive loop count, and the scene
 * must be inside its date window with its weekday slot open (ProgramPlayability.sceneState). The
 * rule is the same for the first scene as for the others.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ScenesItemEntity.isAvailable(nowMs: Long, isFirstScene: Boolean): Boolean {
    val sceneDuration = duration
    if (sceneDuration != null && sceneDuration.toMillisecond() == 0L && (loopCount ?: 0) <= 0) return false
    val now = Date(nowMs)
    val zone = appTimeZone()
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
    val state = ProgramPlayability.sceneState(
        this, now, zone, { runCatching { format.parse(it) }.getOrNull() }, { it.timeOnDay(now, zone) }
    )
    return state == ProgramPlayability.SceneState.ACTIVE
}
