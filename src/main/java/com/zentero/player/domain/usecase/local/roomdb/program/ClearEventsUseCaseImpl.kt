/*
 * Implements ClearEventsUseCase by delegating to RoomRepository.deleteAnalyticEvents, whose name
 * differs from the use case's.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.repository.RoomRepository

class ClearEventsUseCaseImpl(private val repo: RoomRepository): ClearEventsUseCase {
    override suspend operator fun invoke() {
        repo.deleteAnalyticEvents()
    }
}
