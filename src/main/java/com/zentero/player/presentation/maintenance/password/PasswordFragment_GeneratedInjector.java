/*
 * Entry point the component uses to fill a PasswordFragment's fields.
 */
package com.zentero.player.presentation.maintenance.password;

public interface PasswordFragment_GeneratedInjector {
  void injectPasswordFragment(PasswordFragment passwordFragment);
}
