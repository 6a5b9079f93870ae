package com.zentero.player.common

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.md5

/**
 * Checksum utility for program payload and device settings.
 * Uses RFC 8785 canonical JSON serialization.
 */
object ChecksumUtils {

    // RFC 8785 JSON string escaping
    private fun escapeString(s: String): String = buildString {
        // Non-ASCII characters pass through unescaped; surrogate pairs stay intact because each
        // char is appended in turn.
        for (c in s) {
            when (c) {
                '"'  -> append("\\\"")
                '\\' -> append("\\\\")
                '\b' -> append("\\b")
                '\u000C' -> append("\\f")
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '\t' -> append("\\t")
                in '\u0000'..'\u001F' -> append("\\u%04x".format(c.code))
                else -> append(c)
            }
        }
    }

    /**
     * Generate program checksum (El).
     * El = MD5(RFC8785Canonicalize(program.scenes))
     * Result = MD5 of El followed by the MD5 signatures of all items in all sections
     * (sorted by id), comma-separated.
     */
    fun generateProgramChecksum(payloadElement: JsonElement): String? {
        return try {
            val scenes = payloadElement.asJsonObject.getAsJsonArray("scenes")

            // El only includes scenes data.
            val elChecksum = rfcCanonicalize(scenes).md5()

            // MD5List: all item MD5 signatures from the layout tree.
            // Include every item regardless of md5 value.
            val items = mutableListOf<Pair<String, String>>()

            // Missing layout, sections or items are skipped, but a missing scenes array throws
            // here and the method returns null.
            scenes.forEach { sceneEl ->
                sceneEl.asJsonObject.getAsJsonObject("layout")?.let { layout ->
                    layout.getAsJsonArray("sections")?.forEach { sectionEl ->
                        sectionEl.asJsonObject.getAsJsonArray("items")?.forEach { itemEl ->
                            val itemObj = itemEl.asJsonObject
                            // Items without a primitive id are skipped. A missing md5 adds an
                            // empty field, e.g. El "x", items b(md5 "2") and a(no md5) give
                            // "x,,2".
                            itemObj.get("id")?.takeIf { it.isJsonPrimitive }?.asString?.let { id ->
                                val md5 = itemObj.get("md5")
                                    ?.takeIf { it.isJsonPrimitive }
                                    ?.asString ?: ""
                                items.add(id to md5)  // always include, even with empty md5
                            }
                        }
                    }
                }
            }

            // Sort by id ascending
            items.sortBy { it.first }

            // MD5List = comma-separated signatures, with El prepended
            val md5List = (listOf(elChecksum) + items.map { it.second }).joinToString(",")
            // The result is the MD5 of the joined string, not the list of signatures.
            md5List.md5()

        } catch (e: Exception) {
            createLog("ChecksumUtils", true) { "Program checksum error (El): ${e.message}" }
            null
        }
    }

    /**
     * Generate settings checksum from device settings payload.
     * Uses RFC 8785 canonical serialization of selected fields only.
     */
    fun generateSettingsChecksum(payloadElement: JsonElement): String? {
        // A non-object payload, or a listed key whose value is not an object, throws and yields
        // null.
        return try {
            val source = payloadElement.asJsonObject

            // Build canonical structure with only checksum-relevant fields in fixed order.
            // Keys at each level are sorted alphabetically by rfcCanonicalize regardless.

            val keepTopLevel = listOf("advanced", "isMaster", "LiftAndLearn", "masterIpAddress", "orientation", "screen_type")

            // Absent top-level keys are left out, but the nested objects are always added, so a
            // missing positionAndSize still contributes {"data":{}}.
            val canonical = JsonObject().apply {
                // A key present with JSON null is kept and serializes as null, which differs from
                // an absent key.
                keepTopLevel.forEach { key -> source.get(key)?.let { add(key, it) } }

                // positionAndSize: data.isFullScreen + isActive
                val psObj = source.getAsJsonObject("positionAndSize")
                add("positionAndSize", JsonObject().apply {
                    add("data", JsonObject().apply {
                        psObj?.getAsJsonObject("data")?.get("isFullScreen")?.let { add("isFullScreen", it) }
                    })
                    psObj?.get("isActive")?.let { add("isActive", it) }
                })

                // power_schedule: turn_on + turn_off
                val psObj2 = source.getAsJsonObject("power_schedule")
                add("power_schedule", JsonObject().apply {
                    psObj2?.get("turn_on")?.let { add("turn_on", it) }
                    psObj2?.get("turn_off")?.let { add("turn_off", it) }
                })

                // ratio: col, row, height, width, title, type
                val ratioObj = source.getAsJsonObject("ratio")
                add("ratio", JsonObject().apply {
                    listOf("col", "row", "height", "width", "title", "type").forEach { key ->
                        ratioObj?.get(key)?.let { add(key, it) }
                    }
                })

                // schedules: title + day_1..day_7.on/off/status
                val schedObj = source.getAsJsonObject("schedules")
                add("schedules", JsonObject().apply {
                    schedObj?.get("title")?.let { add("title", it) }
                    // Checks up to 21 keys, day_1_on through day_7_status.
                    for (day in 1..7) {
                        listOf("on", "off", "status").forEach { suffix ->
                            val key = "day_${day}_$suffix"
                            schedObj?.get(key)?.let { add(key, it) }
                        }
                    }
                })
            }

            rfcCanonicalize(canonical).md5()
        } catch (e: Exception) {
            createLog("ChecksumUtils", true) { "Settings checksum error (El): ${e.message}" }
            null
        }
    }

    /** Canonical JSON per RFC 8785 (JCS): sorted keys, no whitespace. */
    fun rfcCanonicalize(element: JsonElement?): String = when {
        // Both a Kotlin null and JsonNull produce the literal null.
        element == null || element.isJsonNull -> "null"

        element.isJsonPrimitive -> {
            val p = element.asJsonPrimitive
            when {
                p.isBoolean -> p.asBoolean.toString()
                p.isNumber  -> {
                    // Every number goes through a double, so 1.0 becomes "1", 1.50 becomes "1.5",
                    // and integers beyond 2^53 lose precision.
                    val d = p.asDouble
                    // Whole numbers in long range without decimal point; others as plain decimal.
                    if (d % 1.0 == 0.0 && d >= -9_223_372_036_854_775_808.0 && d <= 9_223_372_036_854_775_807.0)
                        d.toLong().toString()
                    else
                        java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString()
                }
                else -> "\"${escapeString(p.asString)}\""
            }
        }

        element.isJsonArray -> buildString {
            append("[")
            element.asJsonArray.forEachIndexed { i, item ->
                if (i > 0) append(",")
                append(rfcCanonicalize(item))
            }
            append("]")
        }

        element.isJsonObject -> {
            val obj = element.asJsonObject
            // Keys are sorted by UTF-16 code units at every level, so insertion order never
            // affects the output.
            val keys = obj.keySet().sorted()
            buildString {
                append("{")
                keys.forEachIndexed { i, key ->
                    if (i > 0) append(",")
                    append("\"${escapeString(key)}\":")
                    append(rfcCanonicalize(obj.get(key)))
                }
                append("}")
            }
        }

        else -> ""
    }
}
