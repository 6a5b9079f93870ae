/*
 * Declares the Retrofit calls for three targets: a display's power and reboot control, an LED
 * screen's local terminal service, and a generic file download. The Sony calls post a SonyMethod
 * body (method name, id, params, version) to a relative path, so they reach the Retrofit base URL,
 * and each carries a fixed pre-shared-key header. The LED calls use absolute URLs, which override
 * the base URL. Every LED call except login passes a caller-supplied token in the Authorization
 * header.
 */
package com.zentero.player.data.api

import com.zentero.player.data.dto.SonyMethod
import com.zentero.player.data.dto.SonyParam
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LedScreenshotResponse
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LedUpgradeApkResponse
import com.zentero.player.domain.entity.LoginInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Streaming
import retrofit2.http.Url

interface OctopusApi {

    // --------------------------------------------------------------------------------------------
    // SONY API
    // --------------------------------------------------------------------------------------------

    @Headers("X-Auth-PSK: PSK_PLACEHOLDER")
    @POST("/sony/system")
    suspend fun sendSonyTurnOnCommand(@Body request: SonyMethod = SonyMethod(
        id = 1,
        method = "setPowerStatus",
        params = listOf(SonyParam(true)),
        version = "1.0"
    ))

    /**
     * The default body differs from the turn-on call only in SonyParam(false), so callers pass no
     * arguments.
     */
    @Headers("X-Auth-PSK: PSK_PLACEHOLDER")
    @POST("/sony/system")
    suspend fun sendSonyTurnOffCommand(@Body request: SonyMethod = SonyMethod(
        id = 1,
        method = "setPowerStatus",
        params = listOf(SonyParam(false)),
        version = "1.0"
    ))

    /**
     * Reboot uses id 10 and an empty params list, with the request built entirely from defaults.
     */
    @Headers("X-Auth-PSK: PSK_PLACEHOLDER")
    @POST("/sony/system")
    suspend fun sendSonyRebootCommand(@Body request: SonyMethod = SonyMethod(
        id = 10,
        method = "requestReboot",
        params = listOf(),
        version = "1.0"
    ))

    /**
     * Same request as sendSonyRebootCommand but non-suspending; the returned Call must be executed
     * or enqueued by the caller, or nothing is sent.
     */
    @Headers("X-Auth-PSK: PSK_PLACEHOLDER")
    @POST("/sony/system")
    fun sendSonyRebootCommand2(@Body request: SonyMethod = SonyMethod(
        id = 10,
        method = "requestReboot",
        params = listOf(),
        version = "1.0"
    )): Call<Unit>

    // --------------------------------------------------------------------------------------------
    // LED SCREEN API
    // --------------------------------------------------------------------------------------------

    @POST("https://localhost:16674/terminal/core/v1/user/login")
    suspend fun logInLedScreen(
        @Body request: LoginInfo
    ): LedLoginResponse

    /**
     * The token is sent verbatim as the Authorization value, so any scheme prefix must already be
     * part of it.
     */
    @POST("https://localhost:16674/terminal/core/v1/device/reboot")
    suspend fun rebootLedScreen(
        @Header("Authorization") token: String,
    ):LedLoginResponse

    /**
     * The capture format and size are fixed in the query string at PNG, 1920 by 1080.
     */
    @GET("https://localhost:16674/terminal/core/v1/device/screenshot?type=PNG&width=1920&height=1080")
    suspend fun screenshotLedScreen(
        @Header("Authorization") token: String,
    ):LedScreenshotResponse


    /**
     * Uses PUT with a LedUpgradeApkBody and the same Authorization token as the other LED calls.
     */
    @PUT("https://localhost:16674/terminal/emergency/v1/app/install")
    suspend fun updateSoftwareApplication(
        @Header("Authorization") token: String,
        @Body request: LedUpgradeApkBody
    ): LedUpgradeApkResponse

    // --------------------------------------------------------------------------------------------
    // COMMON API
    // --------------------------------------------------------------------------------------------
    @Streaming
    @Headers("X-No-Body-Log: true")
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
