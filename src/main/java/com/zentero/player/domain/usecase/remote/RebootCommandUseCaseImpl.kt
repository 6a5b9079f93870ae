/*
 * Sends the reboot command through the repository and returns its flow of network results as is.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.repository.SignageRepository
import kotlinx.coroutines.flow.Flow

class RebootCommandUseCaseImpl(
    private val repository: SignageRepository
) : RebootCommandUseCase {
    override fun invoke(): Flow<NetworkResource<Unit>> {
       // No arguments are needed, and nothing is added or mapped.
       return repository.sendRebootCommand()
    }
}
