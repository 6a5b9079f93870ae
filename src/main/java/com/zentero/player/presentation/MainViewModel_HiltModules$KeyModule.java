/*
 * Supplies MainViewModel's fully qualified class name as a String key.
 */
package com.zentero.player.presentation;

public abstract class MainViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "com.zentero.player.presentation.MainViewModel";
  }
}
