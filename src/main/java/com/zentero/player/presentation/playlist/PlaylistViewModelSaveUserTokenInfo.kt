package com.zentero.player.presentation.playlist

import com.google.gson.Gson
import com.zentero.player.domain.entity.TokenResponse

internal suspend fun PlaylistViewModel.saveUserTokenInfo(user: String) {
    // Persist the channel user only once
    if (PlaylistViewModel.oneTimeSave && user != "null" && user.isNotEmpty()) {
        // The flag is cleared only when a value is actually stored.
        PlaylistViewModel.oneTimeSave = false
        putStringUseCase("partner_channel_user", user)
    }

    // Use the retailer id, or else the dealer id, as the "Bayi Code"
    try {
        val cleanedUser = cleanJsonString(user)
        val tokenResponse = Gson().fromJson(cleanedUser, TokenResponse::class.java)
        // A blank but non-null retailer id still beats dealer id, and then nothing is stored.
        val bayiCode = tokenResponse.retailerId ?: tokenResponse.dealerId
        if (!bayiCode.isNullOrBlank()) {
            currentBayiCode = bayiCode
            putStringUseCase("partner_bayi_code", bayiCode)
        }
    } catch (e: Exception) {
        // Ignore failures and keep existing values
    }
}
