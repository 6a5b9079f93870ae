package com.zentero.player.data.api

// Trả về SCREEN_ID hiện tại của companion, đọc tại thời điểm gọi.
internal val ScreenIdProvider: () -> String? = { OctopusMqtt.SCREEN_ID }
