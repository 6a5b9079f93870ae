/*
 * Entry point the component uses to fill a ConfigurationFragment's fields.
 */
package com.zentero.player.presentation.maintenance.configuration;

public interface ConfigurationFragment_GeneratedInjector {
  void injectConfigurationFragment(ConfigurationFragment configurationFragment);
}
