package com.zentero.player.common

/**
 * The result of reading local data (Room, files): Success with the data or Error with a message.
 */
sealed class LocalResource<T>(val data: T? = null, val message: String? = null) {
    class Success<T>(data: T) : LocalResource<T>(data)
    class Error<T>(message: String?, data: T? = null) : LocalResource<T>(data, message)
}
