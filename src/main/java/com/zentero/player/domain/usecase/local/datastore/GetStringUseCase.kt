/*
 * Callable contract that maps a key to a Flow of its nullable string.
 */
package com.zentero.player.domain.usecase.local.datastore

import kotlinx.coroutines.flow.Flow

interface GetStringUseCase {
    operator fun invoke(key: String): Flow<String?>
}
