/*
 * Holds one Gson instance, created on first use and then shared.
 */
package com.zentero.player.common.extensions

import com.google.gson.Gson

object Json {
    val gson: Gson by lazy {
        Gson()
    }
}
