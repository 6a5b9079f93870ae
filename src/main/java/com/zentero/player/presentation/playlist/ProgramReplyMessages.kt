package com.zentero.player.presentation.playlist

/**
 * Human-readable messages for a skipped program reply and the “incomplete” substate.
 * Pure builders — no state and no dependencies.
 */
object ProgramReplyMessages {

    /** The message given when some files are still downloading or missing. */
    fun incompleteContentMessage(readyCount: Int, neededCount: Int, downloadSummary: String?): String {
        // Example: 3 and 5 give "3 of 5 files ready".
        val progress = "$readyCount of $neededCount files ready"
        // A blank summary is dropped, so the message never ends in a dangling ". ".
        return if (downloadSummary.isNullOrBlank()) {
            "Failed Because: Some contents were not fully downloaded ($progress)"
        } else {
            "Failed Because: Some contents were not fully downloaded ($progress). $downloadSummary"
        }
    }

    /** A short human-readable reason for a skip-reason code. */
    fun noPlayableMessage(code: String): String = when (code) {
        "PROGRAM_NOT_STARTED" -> "Program has not started yet"
        "SCENES_NOT_STARTED" -> "Scenes have not started yet"
        "SCENES_EXPIRED" -> "Scenes have expired"
        "SCENES_OFF_NOW" -> "No scene scheduled for today or this time"
        "PROGRAM_EMPTY" -> "Program has no content"
        "ITEMS_NOT_PLAYABLE_NOW" -> "Scenes are active but no content is scheduled for now"
        "FILES_MISSING" -> "Content files are missing on the device"
        else -> "Delivered, nothing to play now"
    }

    /** The per-program "check the broadcast time" line. */
    fun programTimeMessage(
        startDate: String?,
        endDate: String?,
        deviceTime: String?,
        timeZoneId: String?,
    ): String {
        val parts = mutableListOf<String>()
        startDate?.let { parts.add("start: $it") }
        endDate?.let { parts.add("end: $it") }
        // The time zone is shown only after a device time; a time zone alone adds nothing.
        if (deviceTime != null) parts.add("device time: $deviceTime${timeZoneId?.let { " $it" } ?: ""}")
        // Parts are joined with ", ", e.g. "(start: A, end: B)".
        return if (parts.isEmpty()) {
            "Check the program's broadcast time"
        } else {
            "Check the program's broadcast time (${parts.joinToString()})"
        }
    }

    /** The detail for a program update replaced by a newer update_program command. */
    fun supersededMessage(newCommandId: String): String =
        "Superseded by a newer update_program ($newCommandId)"
}
