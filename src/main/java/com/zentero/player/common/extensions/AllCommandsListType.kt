/*
 * Gson type token that captures a mutable list of strings for deserialization.
 */
package com.zentero.player.common.extensions

import com.google.gson.reflect.TypeToken

class AllCommandsListType : TypeToken<MutableList<String>>()
