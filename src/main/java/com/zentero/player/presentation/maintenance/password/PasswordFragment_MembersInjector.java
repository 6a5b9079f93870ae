/*
 * Holds a provider for PasswordFragment's main coroutine dispatcher and a static helper that
 * assigns it.
 */
package com.zentero.player.presentation.maintenance.password;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PasswordFragment_MembersInjector {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public PasswordFragment_MembersInjector(Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  public static void injectMainDispatcher(PasswordFragment instance,
      CoroutineDispatcher mainDispatcher) {
    // Plain field write with no null check. A repeated call overwrites the dispatcher.
    instance.mainDispatcher = mainDispatcher;
  }
}
