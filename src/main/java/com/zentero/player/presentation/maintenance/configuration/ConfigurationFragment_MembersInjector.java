/*
 * Holds providers for ConfigurationFragment's main and IO coroutine dispatchers. Static helpers
 * assign each dispatcher directly to the fragment's field.
 */
package com.zentero.player.presentation.maintenance.configuration;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConfigurationFragment_MembersInjector {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Both providers have the same type, so only the argument order, main then IO, keeps them apart.
   */
  public ConfigurationFragment_MembersInjector(
      Provider<CoroutineDispatcher> mainDispatcherProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  public static void injectIoDispatcher(ConfigurationFragment instance,
      CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }

  public static void injectMainDispatcher(ConfigurationFragment instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }
}
