/*
 * Implements AddLocalMediaUseCase by handing the LocalMedia straight to
 * RoomRepository.addLocalMedia. It adds no checks or transformation.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.repository.RoomRepository

class AddLocalMediaUseCaseImpl(
    private val repo: RoomRepository
) : AddLocalMediaUseCase {
    override suspend operator fun invoke(localMedia: LocalMedia) {
        repo.addLocalMedia(localMedia)
    }
}
