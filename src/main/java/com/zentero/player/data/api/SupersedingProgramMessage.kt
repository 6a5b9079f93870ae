package com.zentero.player.data.api

// Thông điệp log khi update_program trước đó bị lệnh mới thay thế.
internal fun SupersedingProgramMessage(previous: String, newCommandId: String): () -> String =
    { "update_program $previous superseded by $newCommandId" }
