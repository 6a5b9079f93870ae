/*
 * Turns the two auth calls into cold flows that emit Loading and then a Success or an Error, and
 * each new collection repeats the network call. Each method builds its request, awaits the
 * suspending service, and hands the returned envelope to the shared toNetworkResource extension.
 * That extension checks isSuccess first and then the data payload. Exceptions raised inside the
 * try are caught, logged and emitted as Error, so no exception from the call escapes to the
 * collector.
 */
package com.zentero.player.data.repository

import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.data.api.IddaaAuthApi
import com.zentero.player.data.dto.IddaaApiEnvelope
import com.zentero.player.data.dto.OpRefreshTokenData
import com.zentero.player.data.dto.OpSignInData
import com.zentero.player.data.dto.OpSignInRequest
import com.zentero.player.domain.repository.IddaaAuthRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Wraps the [IddaaAuthApi] calls in [NetworkResource], and unwraps the Iddaa [IddaaApiEnvelope]
 * so callers only ever see the typed [data] payload.
 *
 * Errors are emitted as [NetworkResource.Error].
 */
class IddaaAuthRepositoryImpl(
    private val service: IddaaAuthApi,
) : IddaaAuthRepository {

    override fun opSignIn(
        dealerCode: String,
        password: String,
    ): Flow<NetworkResource<OpSignInData>> = flow {
        try {
            // Loading is inside the try, so a failing call still yields Loading followed by Error.
            emit(NetworkResource.Loading())
            val envelope = service.opSignIn(OpSignInRequest(dealerCode = dealerCode, password = password))
            // The operation name only labels log lines and the empty-data message.
            emit(envelope.toNetworkResource("opSignIn"))
        } catch (e: Exception) {
            createLog("IddaaAuthRepositoryImpl", true) {
                "opSignIn failed for dealerCode=$dealerCode: ${e.message}"
            }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    override fun refreshAccessToken(
        refreshToken: String,
    ): Flow<NetworkResource<OpRefreshTokenData>> = flow {
        try {
            emit(NetworkResource.Loading())
            val envelope = service.refreshAccessToken(refreshToken)
            emit(envelope.toNetworkResource("refreshAccessToken"))
        } catch (e: Exception) {
            createLog("IddaaAuthRepositoryImpl", true) {
                "refreshAccessToken failed: ${e.message}"
            }
            emit(NetworkResource.Error(e.message.getOrWriteNull()))
        }
    }

    /**
     * Unwraps Iddaa's `isSuccess` flag. `isSuccess: false` is mapped to [NetworkResource.Error]
     * using the envelope's own message, falling back to its error field.
     */
    private fun <T> IddaaApiEnvelope<T>.toNetworkResource(operation: String): NetworkResource<T> {
        if (!isSuccess) {
            // A blank message falls through to error: message "" with error "E1" gives "E1", and
            // both null gives the fixed text.
            val reason = message?.takeIf { it.isNotBlank() }
                ?: error
                ?: "Iddaa API reported isSuccess=false"
            createLog("IddaaAuthRepositoryImpl", true) { "$operation rejected by server: $reason" }
            return NetworkResource.Error(reason)
        }
        // A successful envelope without data is still reported as Error, so Success always carries
        // a non-null payload.
        val payload = data ?: return NetworkResource.Error("Iddaa API returned empty `data` for $operation")
        return NetworkResource.Success(payload)
    }

    companion object
}
