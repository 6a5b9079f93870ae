/*
 * Entry point the component uses to fill a SettingsFragment's fields.
 */
package com.zentero.player.presentation.maintenance.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
