/*
 * Entry point the component uses to fill a PlaylistFragment's fields.
 */
package com.zentero.player.presentation.playlist;

public interface PlaylistFragment_GeneratedInjector {
  void injectPlaylistFragment(PlaylistFragment playlistFragment);
}
