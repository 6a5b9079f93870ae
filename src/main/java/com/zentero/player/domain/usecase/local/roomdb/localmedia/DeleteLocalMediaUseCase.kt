/*
 * Declares a suspending delete for local media that takes a uuid string and a desc string.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

interface DeleteLocalMediaUseCase {
    suspend operator fun invoke(uuid: String, desc: String)
}
