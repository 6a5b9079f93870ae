package com.zentero.player.data.api

import kotlinx.coroutines.delay

// Thử kết nối lại sau 60 giây.
internal suspend fun retryConnect(mqtt: OctopusMqtt, success: () -> Unit) {
    // Suspends 60 seconds without blocking; cancelling the caller skips the reconnect.
    delay(60000)
    mqtt.connect(success)
}
