/*
 * Contract for fetching an LED screenshot by token as a flow of network results.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedScreenshotResponse
import kotlinx.coroutines.flow.Flow

interface LedScreenshotUseCase {
    operator fun invoke(token: String): Flow<NetworkResource<LedScreenshotResponse>>
}
