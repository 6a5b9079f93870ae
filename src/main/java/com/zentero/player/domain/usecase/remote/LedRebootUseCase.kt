/*
 * Contract for LED screen reboot by token; results reuse the login response type.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import kotlinx.coroutines.flow.Flow

interface LedRebootUseCase {
    operator fun invoke(token: String): Flow<NetworkResource<LedLoginResponse>>
}
