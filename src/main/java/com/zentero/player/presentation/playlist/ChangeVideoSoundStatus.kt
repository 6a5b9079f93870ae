/*
 * Records the video sound setting in the shared MainViewModel field and through putStringUseCase
 * under VIDEO_SOUND_STATUS_KEY, always as the string "true" or "false".
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.MainViewModel

internal suspend fun PlaylistViewModel.changeVideoSoundStatus(videoSoundStatus: Boolean) {
    if (videoSoundStatus) {
        MainViewModel.CURRENT_VIDEO_SOUND_STATUS = "true"
        putStringUseCase.invoke("VIDEO_SOUND_STATUS_KEY", "true")
    } else {
        MainViewModel.CURRENT_VIDEO_SOUND_STATUS = "false"
        putStringUseCase.invoke("VIDEO_SOUND_STATUS_KEY", "false")
    }
}
