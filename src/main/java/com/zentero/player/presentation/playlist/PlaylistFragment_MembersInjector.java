/*
 * Holds providers for PlaylistFragment's AddEventUseCase and main dispatcher. Static helpers write
 * each dependency into the fragment's field.
 */
package com.zentero.player.presentation.playlist;

import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PlaylistFragment_MembersInjector {
  private final Provider<AddEventUseCase> addEventUseCaseProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public PlaylistFragment_MembersInjector(Provider<AddEventUseCase> addEventUseCaseProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.addEventUseCaseProvider = addEventUseCaseProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  public static void injectAddEventUseCase(PlaylistFragment instance,
      AddEventUseCase addEventUseCase) {
    instance.addEventUseCase = addEventUseCase;
  }

  public static void injectMainDispatcher(PlaylistFragment instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }
}
