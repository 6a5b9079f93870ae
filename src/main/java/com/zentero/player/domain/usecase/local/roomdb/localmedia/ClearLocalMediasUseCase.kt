/*
 * Declares a suspending call with no arguments for clearing local media, invoked like a function.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

interface ClearLocalMediasUseCase {
    suspend operator fun invoke()
}
