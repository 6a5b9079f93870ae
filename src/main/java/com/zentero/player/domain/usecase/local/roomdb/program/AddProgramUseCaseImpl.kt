/*
 * Implements AddProgramUseCase by handing the whole ProgramEntities object to
 * RoomRepository.addProgram in one call, without splitting or checking it.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.repository.RoomRepository

class AddProgramUseCaseImpl(
    private val repo: RoomRepository
) : AddProgramUseCase {
    override suspend operator fun invoke(programEntities: ProgramEntities) {
        repo.addProgram(programEntities)
    }
}
