/*
 * Supplies the dispatcher from DispatcherModule's providesDefaultDispatcher. Having no inputs, the
 * factory keeps no fields, and get just forwards to the static method.
 */
package com.zentero.player.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherModule_ProvidesDefaultDispatcherFactory implements Provider<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesDefaultDispatcher();
  }

  public static CoroutineDispatcher providesDefaultDispatcher() {
    // Dagger's check rejects a null dispatcher with a NullPointerException instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.providesDefaultDispatcher());
  }
}
