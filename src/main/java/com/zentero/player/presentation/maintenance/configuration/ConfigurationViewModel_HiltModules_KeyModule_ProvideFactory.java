/*
 * Exposes the ConfigurationViewModel key as a Provider. Both get() and the static provide() return
 * the key module's string after a non-null check.
 */
package com.zentero.player.presentation.maintenance.configuration;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigurationViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConfigurationViewModel_HiltModules$KeyModule.provide());
  }
}
