/*
 * Implements DeleteFolderItemUseCase by passing itemId unchanged to
 * RoomRepository.deleteFolderItem.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.repository.RoomRepository

class DeleteFolderItemUseCaseImpl(
    private val repo: RoomRepository
): DeleteFolderItemUseCase {
    override suspend operator fun invoke(itemId: String) {
        repo.deleteFolderItem(itemId)
    }
}
