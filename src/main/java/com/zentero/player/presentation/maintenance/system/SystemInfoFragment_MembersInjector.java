/*
 * Holds providers for SystemInfoFragment's main and IO coroutine dispatchers. Static helpers
 * assign each dispatcher directly to its field.
 */
package com.zentero.player.presentation.maintenance.system;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SystemInfoFragment_MembersInjector {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Same-typed parameters, so the main-then-IO order is the only thing distinguishing the two
   * dispatchers.
   */
  public SystemInfoFragment_MembersInjector(
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  public static void injectIoDispatcher(SystemInfoFragment instance,
      CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }

  public static void injectMainDispatcher(SystemInfoFragment instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }
}
