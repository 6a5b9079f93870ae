/*
 * Marks all permissions as allowed in SetupFragment's shared flag, so the permission check can be
 * skipped.
 */
package com.zentero.player.presentation.setup

private object AllowAllPermissionsSetter : () -> Unit {
    override fun invoke() {
        SetupFragment.isAllowAllPermissions = true
    }
}
