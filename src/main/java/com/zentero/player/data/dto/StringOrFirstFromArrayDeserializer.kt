package com.zentero.player.data.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

import java.lang.reflect.Type

/**
 * Custom Gson deserializer for String fields that can be either:
 * - A simple string
 * - An array of strings
 * - A primitive that should be converted to string
 * - Null
 *
 * Examples:
 * - "Landscape" -> "Landscape"
 * - ["Landscape", "Portrait"] -> "Landscape" (takes first value)
 * - [] -> null (empty array)
 * - null -> null
 */
class StringOrFirstFromArrayDeserializer : JsonDeserializer<String?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): String? {
        if (json.isJsonNull) {
            return null
        }

        // A JSON object matches no branch and becomes null.
        return when {
            // Handle simple primitive (string, number, etc.)
            json.isJsonPrimitive -> {
                val primitive = json.asJsonPrimitive
                // asString is used because toString() on a string primitive would keep the JSON
                // quotes.
                if (primitive.isString) {
                    primitive.asString
                } else {
                    // Convert other primitives to string
                    primitive.toString()
                }
            }

            // Handle array - take first primitive element
            json.isJsonArray -> {
                handleJsonArray(json)
            }

            else -> null
        }
    }

    /**
     * Handle JSON array deserialization
     */
    private fun handleJsonArray(json: JsonElement): String? {
        val jsonArray = json.asJsonArray

        // Take first non-null primitive element as the string value
        for (i in 0 until jsonArray.size()) {
            val element = jsonArray[i]

            // Null entries, nested arrays and objects are skipped, so [null, 5, "a"] yields "5".
            if (element != null && !element.isJsonNull && element.isJsonPrimitive) {
                val primitive: JsonPrimitive = element.asJsonPrimitive
                return if (primitive.isString) {
                    primitive.asString
                } else {
                    primitive.toString()
                }
            }
        }

        // Empty array or no primitive elements
        return null
    }
}
