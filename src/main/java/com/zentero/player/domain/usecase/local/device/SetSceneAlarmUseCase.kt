/*
 * Contract for scheduling a scene's start or end alarm at an epoch-millisecond time.
 */
package com.zentero.player.domain.usecase.local.device

interface SetSceneAlarmUseCase {
    operator fun invoke(
        triggeredTime: Long,
        isEnd: Boolean,
        scenesId: Int,
    )
}
