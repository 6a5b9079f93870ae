/*
 * Declares a suspending call with no arguments for clearing stored programs.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

interface ClearProgramsUseCase {
    suspend operator fun invoke()
}
