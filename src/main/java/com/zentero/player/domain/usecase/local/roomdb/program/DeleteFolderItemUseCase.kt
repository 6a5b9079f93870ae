/*
 * Declares a suspending delete that takes the id of a folder item as a string.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

interface DeleteFolderItemUseCase {
    suspend operator fun invoke(itemId: String)
}
