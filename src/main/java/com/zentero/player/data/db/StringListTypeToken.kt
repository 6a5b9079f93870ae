/*
 * Subclassing TypeToken keeps List<String> at runtime, so Gson can rebuild the typed list.
 */
package com.zentero.player.data.db

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
