/*
 * Declares a suspending read that returns analytic events as a plain list, with no LocalResource
 * wrapper.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.AnalyticEventEntity

interface GetEventsUseCase {
    suspend operator fun invoke() : List<AnalyticEventEntity>
}
