/*
 * Supplies ConfigurationViewModel's fully qualified class name as a String key for view model
 * lookup.
 */
package com.zentero.player.presentation.maintenance.configuration;

public abstract class ConfigurationViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel";
  }
}
