/*
 * Toggles the video sound status: each value received is read as the current status, and the
 * opposite is written to MainViewModel's class-level copy, then the preference, then a change
 * message, in that order.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * Reacts to changes of VIDEO_SOUND_STATUS_KEY preference and if value is "false" or missing then sets the in-memory sound status
 * to "true" and vice versa, stores it and then emits a change message.
 */
class VideoSoundStatusCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // True when the incoming status is "false" or missing; those two cases store "true", and
        // any other value, including "true" or unknown text, stores "false".
        val isVideoSound = value == "false" || value == null
        if (isVideoSound) {
            MainViewModel.CURRENT_VIDEO_SOUND_STATUS = "true"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "VIDEO_SOUND_STATUS_KEY", "true"
            )
            viewModel._changeMessage.emit("Current VIDEO_SOUND_STATUS_KEY is true")
        } else {
            MainViewModel.CURRENT_VIDEO_SOUND_STATUS = "false"
            val putStringUseCase =
                viewModel.putStringUseCase
            putStringUseCase(
                "VIDEO_SOUND_STATUS_KEY", "false"
            )
            viewModel._changeMessage.emit("Current VIDEO_SOUND_STATUS_KEY is false")
        }
    }
}
