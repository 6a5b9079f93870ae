/*
 * Declares a use case that turns a playlist view model into a flow of WebSocket clients, which may
 * emit null.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.presentation.playlist.PlaylistViewModel

import kotlinx.coroutines.flow.Flow

import org.java_websocket.client.WebSocketClient

interface CreateWsClientSessionUseCase {
    operator fun invoke(viewModel: PlaylistViewModel): Flow<WebSocketClient?>
}
