/*
 * Exposes connectivity changes as a flow of connectivity states for callers to collect.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.ConnectivityObserver

import kotlinx.coroutines.flow.Flow

interface ConnectivityObserverUseCase {
    operator fun invoke() : Flow<ConnectivityObserver.ConnectivityState>
}
