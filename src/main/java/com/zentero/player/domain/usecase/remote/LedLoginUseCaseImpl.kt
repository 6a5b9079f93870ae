/*
 * Implements LED login by passing the LoginInfo to the signage repository and returning its flow
 * unchanged.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.domain.repository.SignageRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class LedLoginUseCaseImpl @Inject constructor(private val repo: SignageRepository) : LedLoginUseCase {
    /**
     * The override keeps the inherited operator modifier, so callers may write useCase(loginInfo).
     */
    override fun invoke(loginInfo: LoginInfo): Flow<NetworkResource<LedLoginResponse>> {
        return repo.logInLedScreen(loginInfo)
    }
}
