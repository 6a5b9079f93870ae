/*
 * Holds a provider for StartActivity's UpdateFailureStore and a static helper that assigns the
 * store into the activity's field.
 */
package com.zentero.player.presentation;

import com.zentero.player.common.update.UpdateFailureStore;

import javax.inject.Provider;

public final class StartActivity_MembersInjector {
  private final Provider<UpdateFailureStore> updateFailureStoreProvider;

  public StartActivity_MembersInjector(Provider<UpdateFailureStore> updateFailureStoreProvider) {
    this.updateFailureStoreProvider = updateFailureStoreProvider;
  }

  public static void injectUpdateFailureStore(StartActivity instance,
      UpdateFailureStore updateFailureStore) {
    // A direct field write with no null check. Calling it again replaces the store already held.
    instance.updateFailureStore = updateFailureStore;
  }
}
