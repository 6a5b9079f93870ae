/*
 * Subclassing TypeToken keeps List<Event> at runtime, so Gson builds Event elements rather than
 * maps.
 */
package com.zentero.player.data.db

import com.google.gson.reflect.TypeToken
import com.zentero.player.data.dto.Event

class EventListTypeToken : TypeToken<List<Event>>()
