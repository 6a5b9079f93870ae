/*
 * Validates an extension update payload before it is used. validateConfig rejects a null config,
 * then runs validateTile over each tile and stops at the first tile that fails. Tile checks hand
 * date, duration, daily-schedule and layout checks to the UpdateProgramValidator passed in by the
 * caller. Every failure path logs under the "DataValidator" tag and returns false, and most also
 * pass the same message to onError. validateExtensionSlug and validateExtensionType are separate
 * checks against a single fixed slug and the type set in the companion object, and no state is
 * kept between calls.
 */
package com.zentero.player.common.validation

import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.dto.IddaaTvExtensionConfig
import com.zentero.player.data.dto.IddaaTvTile

/**
 * Validates extension update payloads.
 */
class UpdateExtensionValidator : Validator() {

    /**
     * Validates an incoming [IddaaTvExtensionConfig] payload.
     *
     * @param config     The parsed config object.
     * @param onError    Called with a descriptive message on the first validation failure.
     * @return `true` when the config is valid, `false` otherwise.
     */
    fun validateConfig(
        config: IddaaTvExtensionConfig?,
        programValidator: UpdateProgramValidator,
        onError: (String) -> Unit
    ): Boolean {
        if (config == null) {
            createLog("DataValidator") { "Invalid: Extension config cannot be null!" }
            onError("Invalid: Extension config cannot be null!")
            return false
        }

        // all stops at the first tile that returns false, so onError fires at most once per call.
        // An empty tiles list yields true.
        return config.tiles.all { tile ->
            validateTile(tile, programValidator, onError)
        }
    }

    /**
     * Checks run in a fixed order, and the first failing check decides the single message
     * reported.
     */
    private fun validateTile(tile: IddaaTvTile, programValidator: UpdateProgramValidator, onError: (String) -> Unit): Boolean {
        if (tile.id.isNullOrBlank()) {
            createLog("DataValidator") { "Invalid: Tile id error!" }
            onError("Invalid: Tile id error!")
            return false
        }
        if (tile.title.isNullOrBlank()) {
            createLog("DataValidator") { "Invalid: Tile title error!" }
            onError("Invalid: Tile title error!")
            return false
        }

        val program = tile.program
        // A tile with no program passes after its id and title checks alone.
        if (program != null) {
            // Program and scene dates are optional: each is checked only when present, so a null
            // date never fails.
            if (program.startDate != null && !programValidator.validateSchedule(program.startDate)) {
                createLog("DataValidator") { "Invalid: Tile program start date error!" }
                onError("Invalid: Tile program start date error!")
                return false
            }
            if (program.endDate != null && !programValidator.validateSchedule(program.endDate)) {
                createLog("DataValidator") { "Invalid: Tile program end date error!" }
                onError("Invalid: Tile program end date error!")
                return false
            }

            // A program that is present must have at least one scene. Null and empty lists are
            // both rejected.
            if (program.scenes.isNullOrEmpty()) {
                createLog("DataValidator") { "Invalid: Tile program scenes empty!" }
                onError("Invalid: Tile program scenes empty!")
                return false
            }

            for (scene in program.scenes) {
                if (scene.startDate != null && !programValidator.validateSchedule(scene.startDate)) {
                    createLog("DataValidator") { "Invalid: Tile scene start date error!" }
                    onError("Invalid: Tile scene start date error!")
                    return false
                }
                if (scene.endDate != null && !programValidator.validateSchedule(scene.endDate)) {
                    createLog("DataValidator") { "Invalid: Tile scene end date error!" }
                    onError("Invalid: Tile scene end date error!")
                    return false
                }

                // A duration counts only when it is non-empty and accepted by
                // validateSceneDuration. An empty string is treated like a missing one.
                val hasDuration = !scene.duration.isNullOrEmpty() && programValidator.validateSceneDuration(scene.duration)
                // A loopCount of 0 or below counts as absent. For example, a scene with no
                // duration and loopCount 0 fails, while one with loopCount 1 passes.
                val hasLoopCount = scene.loopCount != null && scene.loopCount > 0
                // Either a valid duration or a positive loopCount is enough. Having both is also
                // accepted.
                if (!hasDuration && !hasLoopCount) {
                    createLog("DataValidator") { "Invalid: Tile scene must have either a valid duration or loopCount" }
                    onError("Invalid: Tile scene must have either a valid duration or loopCount")
                    return false
                }

                // A daily schedule is required for every scene
                if (scene.schedule == null || !programValidator.validateSceneDaySchedule(scene.schedule)) {
                    createLog("DataValidator") { "Invalid: Daily schedule error of the tile scene!" }
                    onError("Invalid: Daily schedule error of the tile scene!")
                    return false
                }

                // A layout is required for every scene
                if (scene.layout == null || !programValidator.validateSceneLayout(scene.layout) { onError(it.orEmpty()) }) {
                    // In this branch the onError message comes from validateSceneLayout's own
                    // callback, with a null message passed on as an empty string. The branch
                    // itself only logs.
                    createLog("DataValidator") { "Invalid: Tile scene layout error!" }
                    return false
                }
            }
        }

        // Reaching here means every check passed for the tile, and for every scene in its program
        // if there is one.
        return true
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Extension Default Properties Validation
    // ──────────────────────────────────────────────────────────────────────────

    /**
     * Validates the basic extension (slug).
     */
    fun validateExtensionSlug(slug: String?, onError: (String) -> Unit): Boolean {
        if (slug.isNullOrBlank()) {
            createLog("DataValidator") { "Invalid: Extension slug format error!" }
            onError("Invalid: Extension slug format error!")
            return false
        }
        // Only one slug is accepted, compared case-insensitively, so "IDDAA-TV" passes but
        // "iddaa_tv" fails.
        if (!slug.equals("iddaa-tv", ignoreCase = true)) {
            createLog("DataValidator") { "Invalid: Unknown extension slug: $slug" }
            onError("Invalid: Unknown extension slug: $slug")
            return false
        }
        return true
    }

    /**
     * Validates the basic extension (type).
     */
    fun validateExtensionType(type: String?, onError: (String) -> Unit): Boolean {
        if (type.isNullOrBlank()) {
            createLog("DataValidator") { "Invalid: Extension type format error!" }
            onError("Invalid: Extension type format error!")
            return false
        }
        // The type matches if it equals any allowed entry regardless of case, so "widget" passes.
        if (ALLOWED_EXTENSION_TYPES.none { it.equals(type, ignoreCase = true) }) {
            createLog("DataValidator") { "Invalid: Unknown extension type: $type" }
            onError("Invalid: Unknown extension type: $type")
            return false
        }
        return true
    }

    companion object {
        /**
         * The set of accepted extension types used by validateExtensionType.
         */
        private val ALLOWED_EXTENSION_TYPES = setOf(
            "WIDGET",
            "FULLSCREEN",
            "BACKGROUND"
        )
    }
}
