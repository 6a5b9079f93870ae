/*
 * Contract for LED screen login: takes a LoginInfo and returns a flow of network results.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LoginInfo
import kotlinx.coroutines.flow.Flow

interface LedLoginUseCase {
    operator fun invoke(loginInfo: LoginInfo): Flow<NetworkResource<LedLoginResponse>>
}
