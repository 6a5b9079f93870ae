package com.zentero.player.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [ConnectivityObserver] on the default network callback of ConnectivityManager. Every status
 * also sets [isOnline], which the MQTT client reads.
 */
class NetworkConnectivityObserver(context: Context) : ConnectivityObserver {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun observe(): Flow<ConnectivityObserver.ConnectivityState> = callbackFlow {
        fun send(status: ConnectivityObserver.Status) {
            online.set(status == ConnectivityObserver.Status.Available)
            trySend(ConnectivityObserver.ConnectivityState(status))
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = send(ConnectivityObserver.Status.Available)
            override fun onLosing(network: Network, maxMsToLive: Int) = send(ConnectivityObserver.Status.Losing)
            override fun onLost(network: Network) = send(ConnectivityObserver.Status.Lost)
            override fun onUnavailable() = send(ConnectivityObserver.Status.Unavailable)
        }
        if (connectivityManager.activeNetwork == null) send(ConnectivityObserver.Status.Unavailable)
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()

    companion object {
        private val online = AtomicBoolean(true)

        /** False after the last observed status was anything but Available. */
        fun isOnline(): AtomicBoolean = online
    }
}
