/*
 * Implements ClearProgramsUseCase by delegating to RoomRepository.clearPrograms, with no extra
 * steps.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.repository.RoomRepository

class ClearProgramsUseCaseImpl(
    private val repo: RoomRepository
) : ClearProgramsUseCase {
    override suspend operator fun invoke() {
        repo.clearPrograms()
    }
}
