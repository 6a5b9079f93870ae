/*
 * Each call builds a new NetworkConnectivityObserver on the application context and returns its
 * observe() flow, so every collector gets its own observer instance.
 */
package com.zentero.player.domain.usecase.remote

import android.app.Application

import com.zentero.player.common.ConnectivityObserver
import com.zentero.player.common.NetworkConnectivityObserver

import kotlinx.coroutines.flow.Flow

internal class ConnectivityObserverUseCaseImpl (
    private val context: Application
) : ConnectivityObserverUseCase {
    override fun invoke(): Flow<ConnectivityObserver.ConnectivityState> {
        return NetworkConnectivityObserver(context).observe()
    }
}
