/*
 * Exposes the SetupViewModel key as a Provider. Both get() and the static provide() return the key module's
 * string after a non-null check.
 */
package com.zentero.player.presentation.setup;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SetupViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SetupViewModel_HiltModules$KeyModule.provide());
  }
}
