/*
 * Supplies a CoroutineScope from DispatcherModule with no inputs; get and the static method both
 * delegate to the module and throw NullPointerException if it returns null.
 */
package com.zentero.player.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class DispatcherModule_ProvidesApplicationScopeFactory implements Provider<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    // The factory holds no state, so every call reaches the module again.
    return providesApplicationScope();
  }

  public static CoroutineScope providesApplicationScope() {
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.providesApplicationScope());
  }
}
