/*
 * Retrofit endpoints for opSignIn and for refreshing an access token; both suspend and return
 * their payload wrapped in IddaaApiEnvelope.
 */
package com.zentero.player.data.api

import com.zentero.player.data.dto.IddaaApiEnvelope
import com.zentero.player.data.dto.OpRefreshTokenData
import com.zentero.player.data.dto.OpSignInData
import com.zentero.player.data.dto.OpSignInRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IddaaAuthApi {

    @POST("OpAuth/opSignIn")
    suspend fun opSignIn(@Body request: OpSignInRequest): IddaaApiEnvelope<OpSignInData>

    /**
     * The refresh token goes in the URL path, not a body, so Retrofit URL-encodes it as a path
     * segment.
     */
    @GET("OpAuth/access-tokens/{refreshToken}/refresh")
    suspend fun refreshAccessToken(
        @Path("refreshToken") refreshToken: String
    ): IddaaApiEnvelope<OpRefreshTokenData>
}
