/*
 * Passes an LED software upgrade request to the repository and returns its flow of network results
 * unchanged.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LedUpgradeApkResponse
import com.zentero.player.domain.repository.SignageRepository
import kotlinx.coroutines.flow.Flow

class LedUpdateSoftwareUseCaseImpl(
    private val repository: SignageRepository
) : LedUpdateSoftwareUseCase{
    override fun invoke(
        token: String,
        body: LedUpgradeApkBody
    ): Flow<NetworkResource<LedUpgradeApkResponse>> {
      // The token and body are forwarded as given, with no checks or mapping here.
      return repository.upgradeApplication(token, body)
    }
}
