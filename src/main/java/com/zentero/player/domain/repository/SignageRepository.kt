/*
 * Declares the LED screen calls and the file downloads, each returned as a Flow of NetworkResource
 * that callers collect. Reboot, screenshot and upgrade take a token string, while the three
 * send...Command calls take no arguments and carry Unit.
 */
package com.zentero.player.domain.repository

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LedScreenshotResponse
import com.zentero.player.domain.entity.LedUpgradeApkBody
import com.zentero.player.domain.entity.LedUpgradeApkResponse
import com.zentero.player.domain.entity.LoginInfo

import kotlinx.coroutines.flow.Flow

import okhttp3.ResponseBody

interface SignageRepository {
    fun logInLedScreen(loginInfo: LoginInfo): Flow<NetworkResource<LedLoginResponse>>
    fun rebootLedScreen(token: String): Flow<NetworkResource<LedLoginResponse>>
    fun getScreenshotLedScreen(token: String): Flow<NetworkResource<LedScreenshotResponse>>
    fun upgradeApplication(token: String, body: LedUpgradeApkBody): Flow<NetworkResource<LedUpgradeApkResponse>>

    fun sendTurnOnCommand(): Flow<NetworkResource<Unit>>
    fun sendTurnOffCommand(): Flow<NetworkResource<Unit>>
    fun sendRebootCommand(): Flow<NetworkResource<Unit>>

    /**
     * Returns the raw OkHttp ResponseBody, unlike downloadMediaFile, which takes a path.
     */
    fun downloadFile(url: String): Flow<NetworkResource<ResponseBody>>
    /**
     * Takes a target path and emits Int values; expectedBytes defaults to -1L.
     */
    fun downloadMediaFile(url: String, path: String, expectedBytes: Long = -1L): Flow<NetworkResource<Int>>
}
