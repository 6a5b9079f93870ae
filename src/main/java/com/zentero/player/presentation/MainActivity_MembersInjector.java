/*
 * Holds providers for MainActivity's DataStoreRepository and IddaaSessionManager. Static helpers
 * assign each dependency straight into the activity's field.
 */
package com.zentero.player.presentation;

import com.zentero.player.data.manager.IddaaSessionManager;
import com.zentero.player.domain.repository.DataStoreRepository;

import javax.inject.Provider;

public final class MainActivity_MembersInjector {
  private final Provider<DataStoreRepository> dataStoreRepositoryProvider;

  private final Provider<IddaaSessionManager> iddaaSessionManagerProvider;

  public MainActivity_MembersInjector(Provider<DataStoreRepository> dataStoreRepositoryProvider,
      Provider<IddaaSessionManager> iddaaSessionManagerProvider) {
    this.dataStoreRepositoryProvider = dataStoreRepositoryProvider;
    this.iddaaSessionManagerProvider = iddaaSessionManagerProvider;
  }

  public static void injectDataStoreRepository(MainActivity instance,
      DataStoreRepository dataStoreRepository) {
    // A direct field write, so the field must be visible to this package. No null check is made,
    // and a later call overwrites the earlier value.
    instance.dataStoreRepository = dataStoreRepository;
  }

  public static void injectIddaaSessionManager(MainActivity instance,
      IddaaSessionManager iddaaSessionManager) {
    // Same direct assignment. It can be called in any order relative to injectDataStoreRepository.
    instance.iddaaSessionManager = iddaaSessionManager;
  }
}
