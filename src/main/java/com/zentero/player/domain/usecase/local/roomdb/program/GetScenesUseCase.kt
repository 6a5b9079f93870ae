/*
 * Declares a suspending read of the stored ProgramEntities, wrapped in a LocalResource.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.ProgramEntities

interface GetScenesUseCase {
    suspend operator fun invoke(): LocalResource<ProgramEntities>
}
