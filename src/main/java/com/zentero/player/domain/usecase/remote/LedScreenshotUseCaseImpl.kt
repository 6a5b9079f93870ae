/*
 * Implements LED screenshots by passing the token to the signage repository's screenshot call and
 * returning its flow unchanged.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedScreenshotResponse
import com.zentero.player.domain.repository.SignageRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class LedScreenshotUseCaseImpl @Inject constructor(private val repo: SignageRepository) : LedScreenshotUseCase {
    /**
     * No mapping, retry or token check is added here.
     */
    override fun invoke(token: String): Flow<NetworkResource<LedScreenshotResponse>> {
        return repo.getScreenshotLedScreen(token)
    }
}
