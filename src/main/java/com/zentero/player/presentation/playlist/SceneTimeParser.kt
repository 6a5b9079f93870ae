/*
 * Parses a scene timestamp with the given formatter and returns null, rather than throwing, when
 * parsing fails.
 */
package com.zentero.player.presentation.playlist

import kotlinx.coroutines.CoroutineScope
import java.text.SimpleDateFormat
import java.util.Date

internal class SceneTimeParser(
    private val scope: CoroutineScope,
    private val sceneFormatter: SimpleDateFormat,
) : (String) -> Date? {
    override fun invoke(it: String) = runCatching { sceneFormatter.parse(it) }.getOrNull()
}
