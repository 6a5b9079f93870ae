/*
 * Keeps five providers for the values OctopusApp receives through field injection, and offers one
 * static setter per field that writes a value straight into an instance. The setters can only
 * reach the fields because OctopusApp does not declare them private. None of them checks for null,
 * so a null argument is stored as it is.
 */
package com.zentero.player;

import com.zentero.player.data.manager.IddaaSessionManager;
import com.zentero.player.domain.repository.DataStoreRepository;
import com.zentero.player.domain.usecase.local.roomdb.program.ClearEventsUseCase;
import com.zentero.player.domain.usecase.local.roomdb.program.GetEventsUseCase;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OctopusApp_MembersInjector {
   /**
    * The fields are declared alphabetically, while the constructor takes the providers in a
    * different order.
    */
   private final Provider<CoroutineScope> applicationScopeProvider;
   private final Provider<ClearEventsUseCase> clearEventsUseCaseProvider;
   private final Provider<DataStoreRepository> dataStoreRepositoryProvider;
   private final Provider<GetEventsUseCase> getEventsUseCaseProvider;
   private final Provider<IddaaSessionManager> iddaaSessionManagerProvider;

   /**
    * Parameter order is data store, get-events, clear-events, session manager, then scope, and
    * callers must pass the providers in exactly this order. Because several parameters share the
    * Provider type, a swap of two same-shaped arguments would still compile.
    */
   public OctopusApp_MembersInjector(final Provider<DataStoreRepository> dataStoreRepositoryProvider, final Provider<GetEventsUseCase> getEventsUseCaseProvider, final Provider<ClearEventsUseCase> clearEventsUseCaseProvider, final Provider<IddaaSessionManager> iddaaSessionManagerProvider, final Provider<CoroutineScope> applicationScopeProvider) {
      this.dataStoreRepositoryProvider = dataStoreRepositoryProvider;
      this.getEventsUseCaseProvider = getEventsUseCaseProvider;
      this.clearEventsUseCaseProvider = clearEventsUseCaseProvider;
      this.iddaaSessionManagerProvider = iddaaSessionManagerProvider;
      this.applicationScopeProvider = applicationScopeProvider;
   }

   /**
    * Each setter overwrites any earlier value, so calling it twice leaves the last argument in
    * place; the instance must be non-null or the assignment throws NullPointerException.
    */
   public static void injectApplicationScope(final OctopusApp instance, final CoroutineScope applicationScope) {
      instance.applicationScope = applicationScope;
   }

   public static void injectClearEventsUseCase(final OctopusApp instance, final ClearEventsUseCase clearEventsUseCase) {
      instance.clearEventsUseCase = clearEventsUseCase;
   }

   public static void injectDataStoreRepository(final OctopusApp instance, final DataStoreRepository dataStoreRepository) {
      instance.dataStoreRepository = dataStoreRepository;
   }

   public static void injectGetEventsUseCase(final OctopusApp instance, final GetEventsUseCase getEventsUseCase) {
      instance.getEventsUseCase = getEventsUseCase;
   }

   public static void injectIddaaSessionManager(final OctopusApp instance, final IddaaSessionManager iddaaSessionManager) {
      instance.iddaaSessionManager = iddaaSessionManager;
   }
}
