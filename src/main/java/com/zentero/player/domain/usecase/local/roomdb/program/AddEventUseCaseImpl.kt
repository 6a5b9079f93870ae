/*
 * Implements AddEventUseCase by passing the AnalyticEventEntity unchanged to
 * RoomRepository.addAnalyticEvent. It returns nothing for the caller to inspect.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.repository.RoomRepository

class AddEventUseCaseImpl(
    private val repo: RoomRepository
) : AddEventUseCase {
    override suspend operator fun invoke(event: AnalyticEventEntity) {
        repo.addAnalyticEvent(event)
    }
}
