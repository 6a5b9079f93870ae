/*
 * Abstract fragment-level component type that implements the injector interface of each of eight
 * fragments, plus Hilt's fragment component and view-model factory entry points. It has no body,
 * so everything it offers comes from those interfaces. A fragment obtains its injector by casting
 * the component to its own injector interface, the same cast Hilt_OctopusApp performs at the root.
 */
package com.zentero.player;

import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment_GeneratedInjector;
import com.zentero.player.presentation.maintenance.log.LogsFragment_GeneratedInjector;
import com.zentero.player.presentation.maintenance.password.PasswordFragment_GeneratedInjector;
import com.zentero.player.presentation.maintenance.settings.SettingsFragment_GeneratedInjector;
import com.zentero.player.presentation.maintenance.system.SystemInfoFragment_GeneratedInjector;
import com.zentero.player.presentation.permission.PermissionFragment_GeneratedInjector;
import com.zentero.player.presentation.playlist.PlaylistFragment_GeneratedInjector;
import com.zentero.player.presentation.setup.SetupFragment_GeneratedInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class OctopusApp_HiltComponents$FragmentC implements ConfigurationFragment_GeneratedInjector, LogsFragment_GeneratedInjector, PasswordFragment_GeneratedInjector, SettingsFragment_GeneratedInjector, SystemInfoFragment_GeneratedInjector, PermissionFragment_GeneratedInjector, PlaylistFragment_GeneratedInjector, SetupFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
