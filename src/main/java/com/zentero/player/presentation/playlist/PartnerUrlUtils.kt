/*
 * Cuts a URL back to its first or second channel path segment, and returns null when neither
 * segment is followed by more path.
 */
package com.zentero.player.presentation.playlist

object PartnerUrlUtils {
    fun partnerChannelGridUrl(
        currentUrl: String?,
        firstChannel: String,
        secondChannel: String,
    ): String? {
        if (currentUrl.isNullOrBlank()) return null

        val firstChannelPattern = "/$firstChannel/"
        val secondChannelPattern = "/$secondChannel/"

        return when {
            // The first channel wins if both appear. Text is cut at the first occurrence, e.g.
            // "h/a/x/1" with "a" gives "h/a", while "h/a/" gives null.
            currentUrl.contains(firstChannelPattern) &&
                currentUrl.substringAfter(firstChannelPattern).isNotBlank() ->
                currentUrl.substringBefore(firstChannelPattern) + "/$firstChannel"

            currentUrl.contains(secondChannelPattern) &&
                currentUrl.substringAfter(secondChannelPattern).isNotBlank() ->
                currentUrl.substringBefore(secondChannelPattern) + "/$secondChannel"

            else -> null
        }
    }
}
