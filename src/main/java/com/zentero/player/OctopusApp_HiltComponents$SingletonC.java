/*
 * Abstract root component type that implements OctopusApp's injector and the injectors of two
 * broadcast receivers. It also implements entry points for four state and store classes, one for
 * an application scope, and Hilt's flag and activity-retained builder entry points.
 * Hilt_OctopusApp casts this root to OctopusApp_GeneratedInjector, and code outside injection can
 * obtain objects by casting it to one of the listed entry point interfaces.
 */
package com.zentero.player;

import com.zentero.player.common.state.AutoRestartState;
import com.zentero.player.common.state.MasterSlaveStateHolder;
import com.zentero.player.common.state.MqttStateHolder;
import com.zentero.player.common.update.UpdateFailureStore;
import com.zentero.player.data.receiver.DownloadCompleteReceiver_GeneratedInjector;
import com.zentero.player.data.receiver.RebootScheduleReceiver_GeneratedInjector;
import com.zentero.player.di.ApplicationScopeEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class OctopusApp_HiltComponents$SingletonC implements OctopusApp_GeneratedInjector, AutoRestartState.AutoRestartStateEntryPoint, MasterSlaveStateHolder.MasterSlaveStateHolderEntryPoint, MqttStateHolder.MqttStateHolderEntryPoint, UpdateFailureStore.UpdateFailureStoreEntryPoint, DownloadCompleteReceiver_GeneratedInjector, RebootScheduleReceiver_GeneratedInjector, ApplicationScopeEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
