/*
 * Implements GetLocalMediasUseCase by returning RoomRepository.getLocalMedias as it is. The
 * LocalResource wrapping and any failure state come from the repository, not from this class.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.repository.RoomRepository

class GetLocalMediasUseCaseImpl(
    private val repo: RoomRepository
): GetLocalMediasUseCase {
    override suspend operator fun invoke(): LocalResource<List<LocalMedia>> {
        return repo.getLocalMedias()
    }
}
