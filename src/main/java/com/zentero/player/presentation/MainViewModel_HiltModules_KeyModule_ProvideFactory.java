/*
 * Exposes the MainViewModel key as a Provider. get() and the static provide() both return the key
 * module's string after a non-null check.
 */
package com.zentero.player.presentation;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainViewModel_HiltModules$KeyModule.provide());
  }
}
