/*
 * Declares a suspending call that stores one ProgramEntities object.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

import com.zentero.player.domain.entity.ProgramEntities

interface AddProgramUseCase {
    suspend operator fun invoke(programEntities: ProgramEntities)
}
