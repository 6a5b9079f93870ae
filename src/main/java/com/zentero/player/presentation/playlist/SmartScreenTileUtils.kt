package com.zentero.player.presentation.playlist

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentero.player.data.dto.IddaaTvExtensionConfig
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.data.dto.UpdateExtensionResponse

/**
 * Pure helpers for the `$update_program` tile pipeline: reading a persisted reply tolerantly
 * (one malformed program must not reject the whole delivery), and deciding if a tile has
 * anything to play. No Android dependencies.
 */
object SmartScreenTileUtils {
    /**
     * Does the tile carry anything playable? Either a non-blank `url` or a `program` with at
     * least one scene.
     */
    fun hasPlayableContent(tile: IddaaTvTile): Boolean {
        // A tile with a blank url still counts when its program has at least one scene.
        return !tile.url.isNullOrBlank() || !tile.program?.scenes.isNullOrEmpty()
    }

    /**
     * A tile whose program could not be parsed is kept without its program, so the rest of
     * the screen can still play. [ParseResult.programFailureCount] counts those tiles, telling
     * the caller that delivery was partial.
     */
    fun parsePersistedExtension(raw: String, gson: Gson): ParseResult {
        // Text that is unparseable or not a JSON object yields a null response with 0 failures.
        val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
            ?: return ParseResult(null, 0, emptyList())
        // A config that is not an object throws inside runCatching, which also sends the reply to
        // the plain parse.
        val tilesJson = runCatching { root.getAsJsonObject("config")?.getAsJsonArray("tiles") }
            .getOrNull()
        var programFailures = 0
        val failedProgramIds = mutableListOf<String?>()
        val fallback = if (tilesJson == null) {
            // config.tiles absent: fall back to a plain parse of the whole reply (null on failure).
            runCatching { gson.fromJson(root, UpdateExtensionResponse::class.java) }.getOrNull()
        } else {
            val tiles = mutableListOf<IddaaTvTile>()
            for (element in tilesJson) {
                // Non-object tile entries are skipped without being counted as program failures.
                val tileObj = runCatching { element.asJsonObject }.getOrNull() ?: continue
                val tile = try {
                    gson.fromJson(tileObj, IddaaTvTile::class.java)
                } catch (e: RuntimeException) {
                    // JsonSyntaxException/IllegalStateException/type mismatch: keep the tile
                    // (its url alone may suffice) but drop only the broken program.
                    programFailures++
                    failedProgramIds.add(tileObj.optString("id"))
                    val noProgram = tileObj.deepCopy().apply { remove("program") }
                    // The retry parses a copy without "program". If it also fails, the tile is
                    // dropped but still counted once.
                    runCatching { gson.fromJson(noProgram, IddaaTvTile::class.java) }.getOrNull()
                }
                if (tile != null) tiles.add(tile)
            }
            UpdateExtensionResponse(
                extensionSlug = root.optString("extension_slug"),
                extensionType = root.optString("extension_type"),
                version = root.optString("version"),
                config = IddaaTvExtensionConfig(tiles = tiles),
            )
        }
        // The count is always 0 when config.tiles was absent.
        return ParseResult(fallback, programFailures, failedProgramIds)
    }

    /** Read a top-level string field tolerantly — no throwing accessors on foreign JSON. */
    private fun JsonObject.optString(key: String): String? =
        runCatching { get(key)?.takeIf { !it.isJsonNull }?.asString }.getOrNull()

    /** Result of the tolerant persisted-reply parse; see [parsePersistedExtension]. */
    data class ParseResult(
        val response: UpdateExtensionResponse?,
        val programFailureCount: Int,
        /** Ids of the tiles whose program was dropped (null for a tile without an id). */
        val failedProgramIds: List<String?>,
    )
}
