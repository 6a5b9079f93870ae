/*
 * Implements DeleteLocalMediaUseCase by forwarding uuid and desc, in the same order, to
 * RoomRepository.deleteLocalMedia. Neither string is checked here.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.domain.repository.RoomRepository

class DeleteLocalMediaUseCaseImpl(
    private val repo: RoomRepository
) : DeleteLocalMediaUseCase {
    override suspend operator fun invoke(uuid: String, desc: String) {
        repo.deleteLocalMedia(uuid, desc)
    }
}
