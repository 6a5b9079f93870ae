/*
 * Mirrors each emitted video sound status into MainViewModel.CURRENT_VIDEO_SOUND_STATUS. A null
 * value becomes the string "false", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class VideoSoundStatusMirrorCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_VIDEO_SOUND_STATUS = value ?: "false"
    }
}
