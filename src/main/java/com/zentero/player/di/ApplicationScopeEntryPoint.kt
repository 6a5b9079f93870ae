/*
 * Exposes the singleton application CoroutineScope to code that cannot receive it through
 * constructor injection.
 */
package com.zentero.player.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ApplicationScopeEntryPoint {
    fun applicationScope(): CoroutineScope
}
