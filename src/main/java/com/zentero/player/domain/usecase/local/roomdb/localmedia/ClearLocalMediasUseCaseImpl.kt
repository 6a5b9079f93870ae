/*
 * Implements ClearLocalMediasUseCase by delegating to RoomRepository.clearLocalMedias, with
 * nothing before or after the call.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.domain.repository.RoomRepository

class ClearLocalMediasUseCaseImpl(
    private val repo: RoomRepository
) : ClearLocalMediasUseCase {
    override suspend operator fun invoke() {
        repo.clearLocalMedias()
    }
}
