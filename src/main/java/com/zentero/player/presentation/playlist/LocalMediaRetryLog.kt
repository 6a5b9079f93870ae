/*
 * Builds a GetLocalMedia error line on demand from the first read's message, and its text
 * announces a single retry.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia

private class LocalMediaRetryLog(
    private val firstRead: LocalResource<List<LocalMedia>>
) : () -> String {
    override fun invoke(): String =
        "GetLocalMedia error : " + firstRead.message + ", retrying once"
}
