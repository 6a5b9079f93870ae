/*
 * Entry point the activity component uses to fill a StartActivity's fields.
 */
package com.zentero.player.presentation;

public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
