/*
 * Supplies the dispatcher from DispatcherModule's providesMainDispatcher. The factory takes no
 * inputs and keeps no state, and get forwards to the static method.
 */
package com.zentero.player.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherModule_ProvidesMainDispatcherFactory implements Provider<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainDispatcher();
  }

  public static CoroutineDispatcher providesMainDispatcher() {
    // Dagger's check turns a null module result into a NullPointerException before it reaches any
    // consumer.
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.providesMainDispatcher());
  }
}
