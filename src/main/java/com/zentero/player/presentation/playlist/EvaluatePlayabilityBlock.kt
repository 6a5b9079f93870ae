/*
 * Gathers the inputs for ProgramPlayability.evaluate at a single moment and returns its
 * DeviceResult. It reads the app time zone, the current zoned date and the day of week once. It
 * then wraps them, with the view model and formatters, in small function objects for scene dates,
 * day windows, durations and item playability.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.ProgramEntities
import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Locale

internal class EvaluatePlayabilityBlock(
    private val programs: LocalResource<ProgramEntities>,
    private val localMedias: List<LocalMedia>?,
    private val model: PlaylistViewModel,
) {
    operator fun invoke(scope: CoroutineScope): DeviceResult? {
        // When no program data is loaded, evaluation runs on four empty lists rather than being
        // skipped.
        val safePrograms = programs.data ?: ProgramEntities(emptyList(), emptyList(), emptyList(), emptyList())
        val zone = appTimeZone()
        val now = getZonedDate()
        val sceneFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
        // Scene and item parsing each get their own formatter instance, so the two callbacks share
        // no parser state.
        val itemFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
        val dayOfWeek = java.util.Calendar.getInstance(zone).apply { time = now }.get(java.util.Calendar.DAY_OF_WEEK)

        // Media with a null fileName are dropped, and null localMedias gives an empty set of local
        // files.
        return ProgramPlayability.evaluate(
            program = safePrograms,
            localFiles = localMedias?.mapNotNull { it.fileName }?.toSet().orEmpty(),
            now = now,
            timeZone = zone,
            parseSceneDate = SceneTimeParser(scope, sceneFormatter),
            dayWindowEdge = TimeOnDayMapper(now, zone),
            sceneDurationMs = MillisecondMapper,
            isItemPlayable = ItemPlayabilityCheck(model, itemFormatter, dayOfWeek),
        )
    }
}
