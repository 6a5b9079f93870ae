/*
 * Declares sign-in and token refresh calls. Each returns a Flow of NetworkResource, so callers
 * must collect it to get the result.
 */
package com.zentero.player.domain.repository

import com.zentero.player.common.NetworkResource
import com.zentero.player.data.dto.OpRefreshTokenData
import com.zentero.player.data.dto.OpSignInData

import kotlinx.coroutines.flow.Flow

interface IddaaAuthRepository {
    fun opSignIn(dealerCode: String, password: String): Flow<NetworkResource<OpSignInData>>
    fun refreshAccessToken(refreshToken: String): Flow<NetworkResource<OpRefreshTokenData>>
}
