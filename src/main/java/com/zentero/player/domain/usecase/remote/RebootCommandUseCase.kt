/*
 * Contract for sending a reboot command, reported as a flow of network results.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import kotlinx.coroutines.flow.Flow

interface RebootCommandUseCase {
    operator fun invoke(): Flow<NetworkResource<Unit>>

}
