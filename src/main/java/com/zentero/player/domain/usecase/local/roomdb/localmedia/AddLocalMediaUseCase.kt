/*
 * Declares a suspending call that stores one LocalMedia and is invoked like a function.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.domain.entity.LocalMedia

interface AddLocalMediaUseCase {
    suspend operator fun invoke(localMedia: LocalMedia)
}
