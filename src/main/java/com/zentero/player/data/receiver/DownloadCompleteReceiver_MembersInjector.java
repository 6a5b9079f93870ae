/*
 * Writes a RoomRepository into a DownloadCompleteReceiver's field through a static setter; each
 * instance also holds a provider of the same type.
 */
package com.zentero.player.data.receiver;

import com.zentero.player.domain.repository.RoomRepository;

import javax.inject.Provider;

public final class DownloadCompleteReceiver_MembersInjector {
  private final Provider<RoomRepository> roomRepositoryProvider;

  public DownloadCompleteReceiver_MembersInjector(Provider<RoomRepository> roomRepositoryProvider) {
    this.roomRepositoryProvider = roomRepositoryProvider;
  }

  /**
   * Assigns directly with no null check, so the receiver's roomRepository field cannot be private.
   */
  public static void injectRoomRepository(DownloadCompleteReceiver instance,
      RoomRepository roomRepository) {
    instance.roomRepository = roomRepository;
  }
}
