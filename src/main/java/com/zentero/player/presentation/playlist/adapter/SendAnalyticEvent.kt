/*
 * Sends analytics data with code 100 for the given file name through the view holder's
 * addEventUseCase.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.sendAnalyticData

internal suspend fun sendAnalyticEvent(
    fileNameForAnalytics: String,
    vh: ScreenPartitionVH
) {
    // The holder is the receiver here, so addEventUseCase is read from vh.
    vh.run {
        sendAnalyticData(
            100,
            fileName = fileNameForAnalytics,
            addEvent = addEventUseCase
        )
    }
}
