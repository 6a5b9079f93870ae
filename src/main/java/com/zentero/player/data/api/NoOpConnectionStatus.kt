package com.zentero.player.data.api

// Callback trạng thái kết nối không làm gì.
internal val NoOpConnectionStatus: (Boolean, OctopusMqtt) -> Unit = { _, _ -> }
