/*
 * Entry point the component uses to fill a PermissionFragment's fields.
 */
package com.zentero.player.presentation.permission;

public interface PermissionFragment_GeneratedInjector {
  void injectPermissionFragment(PermissionFragment permissionFragment);
}
