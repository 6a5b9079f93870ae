package com.zentero.player.di

import javax.inject.Qualifier

/** Marks the main-thread CoroutineDispatcher that DispatcherModule provides. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher

/** Marks the IO CoroutineDispatcher that DispatcherModule provides. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher

/** Marks the default (CPU) CoroutineDispatcher that DispatcherModule provides. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
