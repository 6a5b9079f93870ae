/*
 * Abstract activity-level component type with no members of its own. It combines the injector
 * interfaces of three activities with Hilt's activity component, view-model factory and
 * fragment-builder entry points. An activity reaches its injector by casting this component to the
 * matching interface.
 */
package com.zentero.player;

import com.zentero.player.presentation.MainActivity_GeneratedInjector;
import com.zentero.player.presentation.StartActivity_GeneratedInjector;
import com.braveria.liftandlearn.LiftAndLearnActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class OctopusApp_HiltComponents$ActivityC implements MainActivity_GeneratedInjector, StartActivity_GeneratedInjector, LiftAndLearnActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
