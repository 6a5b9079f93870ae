/*
 * Supplies SetupViewModel's fully qualified class name as a String key for view model lookup.
 */
package com.zentero.player.presentation.setup;

public abstract class SetupViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "com.zentero.player.presentation.setup.SetupViewModel";
  }
}
