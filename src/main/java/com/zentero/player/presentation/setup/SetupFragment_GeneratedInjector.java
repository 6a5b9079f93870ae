/*
 * Entry point the component uses to fill a SetupFragment's fields.
 */
package com.zentero.player.presentation.setup;

public interface SetupFragment_GeneratedInjector {
  void injectSetupFragment(SetupFragment setupFragment);
}
