/*
 * Contract for upgrading LED screen software: takes a token and an upgrade body, returns a flow of
 * network results.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LedUpgradeApkResponse
import kotlinx.coroutines.flow.Flow

interface LedUpdateSoftwareUseCase {
    operator fun invoke(
        token: String,
        body: LedUpgradeApkBody
    ): Flow<NetworkResource<LedUpgradeApkResponse>>
}
