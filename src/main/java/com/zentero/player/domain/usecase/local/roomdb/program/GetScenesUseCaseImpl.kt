/*
 * Implements GetScenesUseCase by returning RoomRepository.getPrograms unchanged. The caller gets
 * the repository's ProgramEntities together with its LocalResource state.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.repository.RoomRepository

class GetScenesUseCaseImpl(
    private val repo: RoomRepository
) : GetScenesUseCase {
    override suspend operator fun invoke(): LocalResource<ProgramEntities> {
        return repo.getPrograms()
    }
}
