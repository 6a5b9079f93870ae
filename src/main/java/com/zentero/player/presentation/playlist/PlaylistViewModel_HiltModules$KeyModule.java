/*
 * Supplies PlaylistViewModel's fully qualified class name as a String key for view model lookup.
 */
package com.zentero.player.presentation.playlist;

public abstract class PlaylistViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "com.zentero.player.presentation.playlist.PlaylistViewModel";
  }
}
