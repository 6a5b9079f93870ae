/*
 * Implements GetEventsUseCase, even though this class's name is singular, by returning
 * RoomRepository.getAllAnalyticEvents directly as a plain list.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.repository.RoomRepository

class GetEventUseCaseImpl(private val repo: RoomRepository): GetEventsUseCase {
    override suspend operator fun invoke(): List<AnalyticEventEntity> {
        return repo.getAllAnalyticEvents()
    }
}
