/*
 * Holds providers for LogsFragment's main and IO coroutine dispatchers. Static helpers write each
 * dispatcher into the fragment's field.
 */
package com.zentero.player.presentation.maintenance.log;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LogsFragment_MembersInjector {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * The two arguments share a type, so swapping them would silently swap the dispatchers.
   */
  public LogsFragment_MembersInjector(Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  public static void injectIoDispatcher(LogsFragment instance, CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }

  public static void injectMainDispatcher(LogsFragment instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }
}
