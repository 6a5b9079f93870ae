/*
 * Saves the raw partner user string once, then parses nested JSON to get a retailer or dealer
 * code, which it keeps in memory and saves.
 */
package com.zentero.player.presentation.playlist

import com.google.gson.Gson
import com.zentero.player.domain.entity.TokenPersistResponse
import com.zentero.player.domain.entity.TokenPersistUserResponse

suspend fun PlaylistViewModel.saveUserTokenPersistInfo(persistInfo: String) {
        // The shared oneTimeSave flag allows one save only; the literal text "null" and empty
        // input are skipped and leave the flag set.
        if (PlaylistViewModel.oneTimeSave && persistInfo != "null" && persistInfo.isNotEmpty()) {
            PlaylistViewModel.oneTimeSave = false
            putStringUseCase("partner_channel_user", persistInfo)
        }
        // Any parse failure is swallowed, leaving currentBayiCode and the saved code unchanged;
        // the raw string may already be saved by then.
        try {
            val cleaned = cleanJsonString(persistInfo)
            val responses = Gson().fromJson(cleaned, TokenPersistResponse::class.java)
            val cleanedUser = cleanJsonString(responses.user)
            val tokenUserData =
                Gson().fromJson(cleanedUser, TokenPersistUserResponse::class.java)
            // dealerId is used only when retailerId is null, not blank, so a blank retailerId
            // skips the save.
            val newBayiCode =
                tokenUserData.user.retailerId
                    ?: tokenUserData.user.dealerId
            if (!newBayiCode.isNullOrBlank()) {
                currentBayiCode = newBayiCode
                putStringUseCase("partner_bayi_code", newBayiCode)
            }
        } catch (_: Exception) {
        }
    }
