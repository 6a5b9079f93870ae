/*
 * Declares a suspending call that records one AnalyticEventEntity.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.AnalyticEventEntity

interface AddEventUseCase {
    suspend operator fun invoke(event: AnalyticEventEntity)
}
