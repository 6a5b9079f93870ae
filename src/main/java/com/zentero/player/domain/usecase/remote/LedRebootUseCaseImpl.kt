/*
 * Implements LED reboot by forwarding the token to the signage repository's reboot call and
 * returning that flow as is.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.repository.SignageRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class LedRebootUseCaseImpl @Inject constructor(private val repo: SignageRepository) : LedRebootUseCase {
    /**
     * Empty tokens are passed through unchecked.
     */
    override fun invoke(token: String): Flow<NetworkResource<LedLoginResponse>> {
        return repo.rebootLedScreen(token)
    }
}
