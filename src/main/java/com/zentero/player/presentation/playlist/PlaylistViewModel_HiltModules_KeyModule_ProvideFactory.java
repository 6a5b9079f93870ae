/*
 * Exposes the PlaylistViewModel key as a Provider. Both get() and the static provide() return the key module's
 * string after a non-null check.
 */
package com.zentero.player.presentation.playlist;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaylistViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PlaylistViewModel_HiltModules$KeyModule.provide());
  }
}
