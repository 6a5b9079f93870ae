/*
 * Entry point the activity component uses to fill a MainActivity's fields.
 */
package com.zentero.player.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
