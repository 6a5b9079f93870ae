/*
 * Builds a GetLocalMedia error line on demand by concatenating a fixed prefix with the failed
 * result's message.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia

private class LocalMediaErrorLog(
    private val result: LocalResource<List<LocalMedia>>
) : () -> String {
    override fun invoke(): String = "GetLocalMedia error : " + result.message
}
