/*
 * Entry point the component uses to fill a SystemInfoFragment's fields.
 */
package com.zentero.player.presentation.maintenance.system;

public interface SystemInfoFragment_GeneratedInjector {
  void injectSystemInfoFragment(SystemInfoFragment systemInfoFragment);
}
