/*
 * Declares a suspending call with no arguments for clearing recorded analytic events.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

interface ClearEventsUseCase {
    suspend operator fun invoke()
}
