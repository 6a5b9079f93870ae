package com.zentero.player.data.api

// Thông điệp log khi clearHandledUpdateSoftwareCommand ném lỗi.
internal class ClearHandledErrorMessage(private val e: Exception) : () -> String {

    /**
     * A null exception message appears as the text "null".
     */
    override fun invoke(): String = "Error when clearHandledUpdateSoftwareCommand -> ${e.message}"
}
