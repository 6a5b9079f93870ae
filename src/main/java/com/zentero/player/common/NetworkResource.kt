package com.zentero.player.common

/**
 * The state of a network call as a flow emits it: Loading (optionally with a progress or partial
 * value), Success with the data, or Error with a message.
 */
sealed class NetworkResource<out T>(val data: T? = null, val message: String? = null) {
    class Success<out T>(data: T) : NetworkResource<T>(data)
    class Error<out T>(message: String?, data: T? = null) : NetworkResource<T>(data, message)
    class Loading<out T>(data: T? = null) : NetworkResource<T>(data)
}
