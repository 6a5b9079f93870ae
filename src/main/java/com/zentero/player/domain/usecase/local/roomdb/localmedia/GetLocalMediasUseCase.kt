/*
 * Declares a suspending read of the stored local media. Callers get the list inside a
 * LocalResource.
 */
package com.zentero.player.domain.usecase.local.roomdb.localmedia

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia

interface GetLocalMediasUseCase {
    suspend operator fun invoke(): LocalResource<List<LocalMedia>>
}
