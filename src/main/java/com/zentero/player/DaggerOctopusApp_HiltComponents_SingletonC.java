/*
 * Builds and holds the app's object graph as a tree of nested scopes: one singleton component made
 * from the application context module, then retained, activity, fragment and view model
 * components, each holding references to its ancestors. Builders check their required inputs
 * before constructing an implementation whose initialize step only installs providers, so nothing
 * is created until first requested. In each scope a SwitchingProvider maps an integer id to one
 * construction recipe. DoubleCheck-wrapped providers cache their first result, while plain factory
 * methods build a new object on every call.
 */
package com.zentero.player;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.zentero.player.common.state.AutoRestartState;
import com.zentero.player.common.state.MasterSlaveStateHolder;
import com.zentero.player.common.state.MqttStateHolder;
import com.zentero.player.common.update.UpdateFailureStore;
import com.zentero.player.data.api.IddaaAuthApi;
import com.zentero.player.data.api.OctopusApi;
import com.zentero.player.data.db.AppDatabase;
import com.zentero.player.data.db.ProgramsDao;
import com.zentero.player.data.manager.IddaaSessionManager;
import com.zentero.player.data.receiver.DownloadCompleteReceiver;
import com.zentero.player.data.receiver.DownloadCompleteReceiver_MembersInjector;
import com.zentero.player.data.receiver.RebootScheduleReceiver;
import com.zentero.player.data.receiver.RebootScheduleReceiver_MembersInjector;
import com.zentero.player.data.repository.DataStoreRepositoryImpl;
import com.zentero.player.data.repository.IddaaAuthRepositoryImpl;
import com.zentero.player.data.repository.RoomRepositoryImpl;
import com.zentero.player.data.repository.SignageRepositoryImpl;
import com.zentero.player.data.service.WebDataCleanerImpl;
import com.zentero.player.di.DatabaseModule_ProvideProgramsDaoFactory;
import com.zentero.player.di.DatabaseModule_ProvideRoomDatabaseFactory;
import com.zentero.player.di.DispatcherModule_ProvidesApplicationScopeFactory;
import com.zentero.player.di.DispatcherModule_ProvidesDefaultDispatcherFactory;
import com.zentero.player.di.DispatcherModule_ProvidesIoDispatcherFactory;
import com.zentero.player.di.DispatcherModule_ProvidesMainDispatcherFactory;
import com.zentero.player.di.ServiceModule_GetHttpClientFactory;
import com.zentero.player.di.ServiceModule_GetInterceptorFactory;
import com.zentero.player.di.ServiceModule_ProvideIddaaAuthApiFactory;
import com.zentero.player.di.ServiceModule_ProvideOctopusApiFactory;
import com.zentero.player.domain.repository.RoomRepository;
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCaseImpl;
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCaseImpl;
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCaseImpl;
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCaseImpl;
import com.zentero.player.domain.usecase.local.device.SetScheduleAlarmUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.localmedia.AddLocalMediaUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.localmedia.ClearLocalMediasUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.localmedia.DeleteLocalMediaUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.AddProgramUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.ClearEventsUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.DeleteFolderItemUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.GetEventUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCaseImpl;
import com.zentero.player.domain.usecase.local.roomdb.program.SetProgramAlarmUseCaseImpl;
import com.zentero.player.domain.usecase.remote.ConnectivityObserverUseCaseImpl;
import com.zentero.player.domain.usecase.remote.CreateWsClientSessionUseCaseImpl;
import com.zentero.player.domain.usecase.remote.DownloadFileUseCaseImpl;
import com.zentero.player.domain.usecase.remote.DownloaderArtifactUseCaseImpl;
import com.zentero.player.domain.usecase.remote.DownloaderUseCaseImpl;
import com.zentero.player.domain.usecase.remote.LedLoginUseCaseImpl;
import com.zentero.player.domain.usecase.remote.LedRebootUseCaseImpl;
import com.zentero.player.domain.usecase.remote.LedScreenshotUseCaseImpl;
import com.zentero.player.domain.usecase.remote.LedUpdateSoftwareUseCaseImpl;
import com.zentero.player.domain.usecase.remote.RebootCommandUseCaseImpl;
import com.zentero.player.domain.usecase.remote.TurnOffCommandUseCaseImpl;
import com.zentero.player.domain.usecase.remote.TurnOnCommandUseCaseImpl;
import com.zentero.player.presentation.MainActivity;
import com.zentero.player.presentation.MainActivity_MembersInjector;
import com.zentero.player.presentation.MainViewModel;
import com.zentero.player.presentation.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.zentero.player.presentation.StartActivity;
import com.zentero.player.presentation.StartActivity_MembersInjector;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationFragment_MembersInjector;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel;
import com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.zentero.player.presentation.maintenance.log.LogsFragment;
import com.zentero.player.presentation.maintenance.log.LogsFragment_MembersInjector;
import com.zentero.player.presentation.maintenance.password.PasswordFragment;
import com.zentero.player.presentation.maintenance.password.PasswordFragment_MembersInjector;
import com.zentero.player.presentation.maintenance.settings.SettingsFragment;
import com.zentero.player.presentation.maintenance.system.SystemInfoFragment;
import com.zentero.player.presentation.maintenance.system.SystemInfoFragment_MembersInjector;
import com.zentero.player.presentation.permission.PermissionFragment;
import com.zentero.player.presentation.playlist.PlaylistFragment;
import com.zentero.player.presentation.playlist.PlaylistFragment_MembersInjector;
import com.zentero.player.presentation.playlist.PlaylistViewModel;
import com.zentero.player.presentation.playlist.PlaylistViewModel_HiltModules_KeyModule_ProvideFactory;
import com.zentero.player.presentation.setup.SetupFragment;
import com.zentero.player.presentation.setup.SetupViewModel;
import com.zentero.player.presentation.setup.SetupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.braveria.liftandlearn.LiftAndLearnActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Never instantiated itself, being abstract; only its static builder() and the nested types are
 * used.
 */
public abstract class DaggerOctopusApp_HiltComponents_SingletonC {
  /**
   * Each call returns a fresh Builder, and each SingletonCImpl it builds holds its own set of
   * cached singletons, so two builds would yield two separate graphs.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module; build() will not proceed until applicationContextModule has
   * been set.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Null is rejected here by checkNotNull rather than at build time; calling this twice keeps
     * the last module passed.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Returns a new SingletonCImpl and keeps no reference to it, so the caller must hold the
     * result to keep reusing its cached singletons.
     */
    public OctopusApp_HiltComponents$SingletonC build() {
      // Throws if applicationContextModule was never set, since every context, application and
      // database binding below reads that module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * The singleton parent is fixed when this builder is created; only the SavedStateHandleHolder
   * comes from the caller.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public OctopusApp_HiltComponents$ActivityRetainedC build() {
      // Same required-input check as the root builder: building without a holder fails instead of
      // producing a half-formed component.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds one ActivityCImpl per activity, carrying both the singleton and retained parents so
   * activity injections can reach singleton-scoped providers.
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public OctopusApp_HiltComponents$ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Fragment components hold all three ancestors; the fragment itself must be supplied before
   * build().
   */
  public static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public OctopusApp_HiltComponents$FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Both savedStateHandle and viewModelLifecycle are required inputs.
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public OctopusApp_HiltComponents$ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The inputs are checked in order, so a builder missing both reports the SavedStateHandle
      // first; both parents are passed on so view model use cases can reach singleton providers
      // such as the cached RoomRepository.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Scope that outlives a single activity instance; it owns the retained lifecycle and hands out
   * activity builders bound to itself.
   */
  public static final class ActivityRetainedCImpl extends OctopusApp_HiltComponents$ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Self reference lets this component pass itself to builders and providers under the same name
     * the child components use.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first ActivityRetainedLifecycle, so every
      // getActivityRetainedLifecycle() call on this component returns the same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new ActivityCBuilder per call; every activity component built from it shares this
      // retained component as its parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Maps an integer id to a binding; the id passed in initialize must match a case in get().
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Only id 0 is installed, by initialize above; any other id reaches the AssertionError.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity scope: sets activity fields from singleton providers and creates the view model
   * factory and fragment component builders.
   */
  public static final class ActivityCImpl extends OctopusApp_HiltComponents$ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectLiftAndLearnActivity(LiftAndLearnActivity liftAndLearnActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Delegates to the private helper, which sets each field through its members injector and
      // returns the same instance.
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectStartActivity(StartActivity startActivity) {
      injectStartActivity2(startActivity);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment gets a builder bound to this activity component as its parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the four allowed view model names with a new ViewModelCBuilder tied to
      // this activity's singleton and retained parents.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * This map lists the ViewModels the Hilt factory may build. A ViewModel added to
     * getHiltViewModelMap but not listed here is not served by this factory.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Each provide() call returns a view model class name string; the map pairs those four names
      // with true, and LazyClassKeyMap matches a Class against them by name on lookup.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>of(ConfigurationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true, MainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true, PlaylistViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true, SetupViewModel_HiltModules_KeyModule_ProvideFactory.provide(), true));
    }

    /**
     * MainActivity gets a new DataStoreRepositoryImpl on every injection but the shared
     * IddaaSessionManager, the same instance OctopusApp receives.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectDataStoreRepository(instance, singletonCImpl.dataStoreRepositoryImpl());
      MainActivity_MembersInjector.injectIddaaSessionManager(instance, singletonCImpl.iddaaSessionManagerProvider.get());
      return instance;
    }

    /**
     * UpdateFailureStore comes from a cached provider, so StartActivity sees the same store that
     * updateFailureStore() on the singleton component returns.
     */
    private StartActivity injectStartActivity2(StartActivity instance) {
      StartActivity_MembersInjector.injectUpdateFailureStore(instance, singletonCImpl.updateFailureStoreProvider.get());
      return instance;
    }
  }

  /**
   * Fragment scope; it sets dispatchers and use cases on fragments and hands view model factory
   * creation to its activity.
   */
  public static final class FragmentCImpl extends OctopusApp_HiltComponents$FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegating keeps the allowed view model keys and the parent components identical for an
      // activity and its fragments.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectPermissionFragment(PermissionFragment permissionFragment) {
    }

    @Override
    public void injectPlaylistFragment(PlaylistFragment playlistFragment) {
      injectPlaylistFragment2(playlistFragment);
    }

    @Override
    public void injectSetupFragment(SetupFragment setupFragment) {
    }

    @Override
    public void injectPasswordFragment(PasswordFragment passwordFragment) {
      injectPasswordFragment2(passwordFragment);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
    }

    @Override
    public void injectConfigurationFragment(ConfigurationFragment configurationFragment) {
      injectConfigurationFragment2(configurationFragment);
    }

    @Override
    public void injectLogsFragment(LogsFragment logsFragment) {
      injectLogsFragment2(logsFragment);
    }

    @Override
    public void injectSystemInfoFragment(SystemInfoFragment systemInfoFragment) {
      injectSystemInfoFragment2(systemInfoFragment);
    }

    /**
     * addEventUseCaseImpl() is unscoped, so each PlaylistFragment injection builds a new
     * AddEventUseCaseImpl around the one shared RoomRepository.
     */
    private PlaylistFragment injectPlaylistFragment2(PlaylistFragment instance) {
      PlaylistFragment_MembersInjector.injectAddEventUseCase(instance, singletonCImpl.addEventUseCaseImpl());
      // The dispatcher comes straight from its module factory on every injection; nothing at this
      // level caches it.
      PlaylistFragment_MembersInjector.injectMainDispatcher(instance, DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher());
      return instance;
    }

    private PasswordFragment injectPasswordFragment2(PasswordFragment instance) {
      PasswordFragment_MembersInjector.injectMainDispatcher(instance, DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher());
      return instance;
    }

    /**
     * The configuration, logs and system info fragments each receive both a main and an IO
     * dispatcher, fetched from the module factories at injection time.
     */
    private ConfigurationFragment injectConfigurationFragment2(ConfigurationFragment instance) {
      ConfigurationFragment_MembersInjector.injectMainDispatcher(instance, DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher());
      ConfigurationFragment_MembersInjector.injectIoDispatcher(instance, DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());
      return instance;
    }

    private LogsFragment injectLogsFragment2(LogsFragment instance) {
      LogsFragment_MembersInjector.injectMainDispatcher(instance, DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher());
      LogsFragment_MembersInjector.injectIoDispatcher(instance, DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());
      return instance;
    }

    private SystemInfoFragment injectSystemInfoFragment2(SystemInfoFragment instance) {
      SystemInfoFragment_MembersInjector.injectMainDispatcher(instance, DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher());
      SystemInfoFragment_MembersInjector.injectIoDispatcher(instance, DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());
      return instance;
    }
  }

  /**
   * View model scope; holds the four view model providers and the factory methods for the use
   * cases those view models need.
   */
  public static final class ViewModelCImpl extends OctopusApp_HiltComponents$ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are not wrapped in DoubleCheck, so each get() constructs a new view model
     * with new use cases; this component keeps no copy.
     */
    private Provider<ConfigurationViewModel> configurationViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<PlaylistViewModel> playlistViewModelProvider;

    private Provider<SetupViewModel> setupViewModelProvider;

    /**
     * Created once per ViewModelCBuilder.build(); initialize below only installs providers and
     * builds no view model.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Like every use case method in this class, returns a new instance per call; only the
     * RoomRepository behind it is shared, through the singleton's cached provider.
     */
    private AddLocalMediaUseCaseImpl addLocalMediaUseCaseImpl() {
      return new AddLocalMediaUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    private AddProgramUseCaseImpl addProgramUseCaseImpl() {
      return new AddProgramUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    private ClearLocalMediasUseCaseImpl clearLocalMediasUseCaseImpl() {
      return new ClearLocalMediasUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    private ClearProgramsUseCaseImpl clearProgramsUseCaseImpl() {
      return new ClearProgramsUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    /**
     * Built with the Application from the singleton's context module; no repository is involved.
     */
    private ConnectivityObserverUseCaseImpl connectivityObserverUseCaseImpl() {
      return new ConnectivityObserverUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));
    }

    private DeleteFolderItemUseCaseImpl deleteFolderItemUseCaseImpl() {
      return new DeleteFolderItemUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    private DeleteLocalMediaUseCaseImpl deleteLocalMediaUseCaseImpl() {
      return new DeleteLocalMediaUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    /**
     * signageRepositoryImpl() is itself unscoped, so each download use case gets its own
     * SignageRepositoryImpl, though all of them wrap the one cached OctopusApi.
     */
    private DownloadFileUseCaseImpl downloadFileUseCaseImpl() {
      return new DownloadFileUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    /**
     * Constructs its own AddLocalMediaUseCaseImpl, DeleteLocalMediaUseCaseImpl and signage
     * repository rather than sharing the ones handed to the view model directly.
     */
    private DownloaderArtifactUseCaseImpl downloaderArtifactUseCaseImpl() {
      return new DownloaderArtifactUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.bindRoomRepositoryProvider.get(), singletonCImpl.signageRepositoryImpl(), addLocalMediaUseCaseImpl(), deleteLocalMediaUseCaseImpl(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());
    }

    /**
     * Argument order differs from the artifact variant above: application, add use case,
     * repository, then delete use case; it must match this constructor's parameter order.
     */
    private DownloaderUseCaseImpl downloaderUseCaseImpl() {
      return new DownloaderUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), addLocalMediaUseCaseImpl(), singletonCImpl.bindRoomRepositoryProvider.get(), deleteLocalMediaUseCaseImpl());
    }

    private GetLocalMediasUseCaseImpl getLocalMediasUseCaseImpl() {
      return new GetLocalMediasUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    private GetScenesUseCaseImpl getScenesUseCaseImpl() {
      return new GetScenesUseCaseImpl(singletonCImpl.bindRoomRepositoryProvider.get());
    }

    /**
     * Each call creates a new DataStoreRepositoryImpl through the singleton, so separate string
     * use cases never share a repository object.
     */
    private GetStringUseCaseImpl getStringUseCaseImpl() {
      return new GetStringUseCaseImpl(singletonCImpl.dataStoreRepositoryImpl());
    }

    private LedLoginUseCaseImpl ledLoginUseCaseImpl() {
      return new LedLoginUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private LedRebootUseCaseImpl ledRebootUseCaseImpl() {
      return new LedRebootUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private LedScreenshotUseCaseImpl ledScreenshotUseCaseImpl() {
      return new LedScreenshotUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private LedUpdateSoftwareUseCaseImpl ledUpdateSoftwareUseCaseImpl() {
      return new LedUpdateSoftwareUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private PutStringUseCaseImpl putStringUseCaseImpl() {
      return new PutStringUseCaseImpl(singletonCImpl.dataStoreRepositoryImpl());
    }

    private RebootCommandUseCaseImpl rebootCommandUseCaseImpl() {
      return new RebootCommandUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private RemoveKeyUseCaseImpl removeKeyUseCaseImpl() {
      return new RemoveKeyUseCaseImpl(singletonCImpl.dataStoreRepositoryImpl());
    }

    /**
     * The three alarm use cases take only the Application and touch no repository.
     */
    private SetProgramAlarmUseCaseImpl setProgramAlarmUseCaseImpl() {
      return new SetProgramAlarmUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));
    }

    private SetSceneAlarmUseCaseImpl setSceneAlarmUseCaseImpl() {
      return new SetSceneAlarmUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));
    }

    private SetScheduleAlarmUseCaseImpl setScheduleAlarmUseCaseImpl() {
      return new SetScheduleAlarmUseCaseImpl(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));
    }

    private TurnOffCommandUseCaseImpl turnOffCommandUseCaseImpl() {
      return new TurnOffCommandUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    private TurnOnCommandUseCaseImpl turnOnCommandUseCaseImpl() {
      return new TurnOnCommandUseCaseImpl(singletonCImpl.signageRepositoryImpl());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 3 must stay in step with the cases in SwitchingProvider.get(); a mismatch would
      // hand back the wrong view model through the unchecked cast.
      this.configurationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.playlistViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.setupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here takes assisted arguments, so the assisted map is empty.
      return ImmutableMap.<Class<?>, Object>of();
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are the fully qualified class name strings matching the four entries of
      // getViewModelKeys; the raw Provider casts widen each typed provider to Provider<ViewModel>.
      return LazyClassKeyMap.<Provider<ViewModel>>of(ImmutableMap.<String, Provider<ViewModel>>of("com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel", ((Provider) configurationViewModelProvider), "com.zentero.player.presentation.MainViewModel", ((Provider) mainViewModelProvider), "com.zentero.player.presentation.playlist.PlaylistViewModel", ((Provider) playlistViewModelProvider), "com.zentero.player.presentation.setup.SetupViewModel", ((Provider) setupViewModelProvider)));
    }

    /**
     * Each case resolves its dependencies when get() runs, so it sees every provider the singleton
     * installed even though the switch object was made earlier.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.zentero.player.presentation.maintenance.configuration.ConfigurationViewModel 
          // Needs only the put and get string use cases, each with its own
          // DataStoreRepositoryImpl.
          return (T) new ConfigurationViewModel(viewModelCImpl.putStringUseCaseImpl(), viewModelCImpl.getStringUseCaseImpl());

          case 1: // com.zentero.player.presentation.MainViewModel 
          // AutoRestartState is the cached singleton, the same object autoRestartState() returns,
          // while the three string use cases are new.
          return (T) new MainViewModel(viewModelCImpl.getStringUseCaseImpl(), viewModelCImpl.putStringUseCaseImpl(), viewModelCImpl.removeKeyUseCaseImpl(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.autoRestartStateProvider.get(), DispatcherModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher());

          case 2: // com.zentero.player.presentation.playlist.PlaylistViewModel 
          // Worked count: this one construction creates ten SignageRepositoryImpl objects, one
          // direct and nine inside the led, download, command and artifact use cases, all wrapping
          // one OctopusApi. RoomRepository, IddaaSessionManager, WebDataCleanerImpl and the
          // application scope are the cached singletons, and CreateWsClientSessionUseCaseImpl is
          // built inline with no arguments.
          return (T) new PlaylistViewModel(viewModelCImpl.putStringUseCaseImpl(), viewModelCImpl.getStringUseCaseImpl(), viewModelCImpl.addProgramUseCaseImpl(), viewModelCImpl.clearProgramsUseCaseImpl(), viewModelCImpl.getScenesUseCaseImpl(), viewModelCImpl.getLocalMediasUseCaseImpl(), viewModelCImpl.setProgramAlarmUseCaseImpl(), viewModelCImpl.setSceneAlarmUseCaseImpl(), viewModelCImpl.connectivityObserverUseCaseImpl(), singletonCImpl.addEventUseCaseImpl(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.iddaaSessionManagerProvider.get(), singletonCImpl.webDataCleanerImplProvider.get(), singletonCImpl.signageRepositoryImpl(), singletonCImpl.bindRoomRepositoryProvider.get(), viewModelCImpl.removeKeyUseCaseImpl(), new CreateWsClientSessionUseCaseImpl(), viewModelCImpl.ledLoginUseCaseImpl(), viewModelCImpl.ledRebootUseCaseImpl(), viewModelCImpl.ledScreenshotUseCaseImpl(), viewModelCImpl.ledUpdateSoftwareUseCaseImpl(), viewModelCImpl.downloadFileUseCaseImpl(), viewModelCImpl.clearLocalMediasUseCaseImpl(), viewModelCImpl.deleteLocalMediaUseCaseImpl(), viewModelCImpl.deleteFolderItemUseCaseImpl(), viewModelCImpl.setScheduleAlarmUseCaseImpl(), viewModelCImpl.turnOffCommandUseCaseImpl(), viewModelCImpl.turnOnCommandUseCaseImpl(), viewModelCImpl.rebootCommandUseCaseImpl(), viewModelCImpl.downloaderUseCaseImpl(), viewModelCImpl.downloaderArtifactUseCaseImpl(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), DispatcherModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(), singletonCImpl.providesApplicationScopeProvider.get());

          case 3: // com.zentero.player.presentation.setup.SetupViewModel 
          // Receives the same cached CoroutineScope that injectOctopusApp2 hands to the
          // application.
          return (T) new SetupViewModel(viewModelCImpl.putStringUseCaseImpl(), viewModelCImpl.removeKeyUseCaseImpl(), viewModelCImpl.getStringUseCaseImpl(), viewModelCImpl.connectivityObserverUseCaseImpl(), viewModelCImpl.turnOffCommandUseCaseImpl(), viewModelCImpl.turnOnCommandUseCaseImpl(), viewModelCImpl.rebootCommandUseCaseImpl(), viewModelCImpl.setProgramAlarmUseCaseImpl(), viewModelCImpl.downloadFileUseCaseImpl(), viewModelCImpl.ledLoginUseCaseImpl(), viewModelCImpl.ledRebootUseCaseImpl(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher(), singletonCImpl.providesApplicationScopeProvider.get());

          // Reached only by an id outside 0 to 3.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root scope holding every cached binding; child components read its provider fields and call
   * its factory methods directly.
   */
  public static final class SingletonCImpl extends OctopusApp_HiltComponents$SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Each provider field is assigned once in initialize and read lazily by SwitchingProvider
     * cases, so declaration order has no effect on construction order.
     */
    private Provider<OkHttpClient> getHttpClientProvider;

    private Provider<Interceptor> getInterceptorProvider;

    private Provider<AppDatabase> provideRoomDatabaseProvider;

    private Provider<ProgramsDao> provideProgramsDaoProvider;

    /**
     * Not cached: each get() on this field would build a new RoomRepositoryImpl; in this graph it
     * is read only through the wrapper below.
     */
    private Provider<RoomRepositoryImpl> roomRepositoryImplProvider;

    /**
     * Cached view of roomRepositoryImplProvider typed as the RoomRepository interface; every
     * RoomRepository consumer in this graph gets this one instance.
     */
    private Provider<RoomRepository> bindRoomRepositoryProvider;

    private Provider<IddaaAuthApi> provideIddaaAuthApiProvider;

    private Provider<IddaaAuthRepositoryImpl> iddaaAuthRepositoryImplProvider;

    private Provider<IddaaSessionManager> iddaaSessionManagerProvider;

    private Provider<CoroutineScope> providesApplicationScopeProvider;

    private Provider<AutoRestartState> autoRestartStateProvider;

    private Provider<MasterSlaveStateHolder> masterSlaveStateHolderProvider;

    private Provider<MqttStateHolder> mqttStateHolderProvider;

    private Provider<UpdateFailureStore> updateFailureStoreProvider;

    private Provider<OctopusApi> provideOctopusApiProvider;

    private Provider<WebDataCleanerImpl> webDataCleanerImplProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      // The module field is set before initialize, so any provider that resolves the context or
      // application reads a non-null module.
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Unscoped: each call wraps the shared RoomRepository in a new AddEventUseCaseImpl, so
     * PlaylistViewModel and PlaylistFragment each hold their own.
     */
    private AddEventUseCaseImpl addEventUseCaseImpl() {
      return new AddEventUseCaseImpl(bindRoomRepositoryProvider.get());
    }

    private ClearEventsUseCaseImpl clearEventsUseCaseImpl() {
      return new ClearEventsUseCaseImpl(bindRoomRepositoryProvider.get());
    }

    /**
     * New DataStoreRepositoryImpl per call, built from the application Context;
     * IddaaSessionManager, UpdateFailureStore, OctopusApp and MainActivity each hold a separate
     * object.
     */
    private DataStoreRepositoryImpl dataStoreRepositoryImpl() {
      return new DataStoreRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private GetEventUseCaseImpl getEventUseCaseImpl() {
      return new GetEventUseCaseImpl(bindRoomRepositoryProvider.get());
    }

    /**
     * New SignageRepositoryImpl per call around the cached OctopusApi and the Application.
     */
    private SignageRepositoryImpl signageRepositoryImpl() {
      return new SignageRepositoryImpl(provideOctopusApiProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Installing providers builds nothing; objects appear on first get(). Ids follow the switch
      // cases, not field order: id 6, the client, asks id 7, the interceptor.
      this.getHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 6));
      this.getInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(singletonCImpl, 7));
      this.provideRoomDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 2));
      this.provideProgramsDaoProvider = DoubleCheck.provider(new SwitchingProvider<ProgramsDao>(singletonCImpl, 1));
      // Must run before the next line, which wraps this field's current value; swapped,
      // DoubleCheck would be handed null.
      this.roomRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 0);
      this.bindRoomRepositoryProvider = DoubleCheck.provider((Provider) roomRepositoryImplProvider);
      this.provideIddaaAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<IddaaAuthApi>(singletonCImpl, 5));
      this.iddaaAuthRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<IddaaAuthRepositoryImpl>(singletonCImpl, 4));
      // Worked chain: the first get() here runs id 3, which asks id 4, then 5, then 6, then 7;
      // each result is cached, so a later OctopusApi built by id 13 reuses the same OkHttpClient.
      this.iddaaSessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<IddaaSessionManager>(singletonCImpl, 3));
      this.providesApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 8));
      this.autoRestartStateProvider = DoubleCheck.provider(new SwitchingProvider<AutoRestartState>(singletonCImpl, 9));
      this.masterSlaveStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<MasterSlaveStateHolder>(singletonCImpl, 10));
      this.mqttStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<MqttStateHolder>(singletonCImpl, 11));
      this.updateFailureStoreProvider = DoubleCheck.provider(new SwitchingProvider<UpdateFailureStore>(singletonCImpl, 12));
      this.provideOctopusApiProvider = DoubleCheck.provider(new SwitchingProvider<OctopusApi>(singletonCImpl, 13));
      // WebDataCleanerImpl takes no arguments, yet caching still makes every PlaylistViewModel
      // share one instance.
      this.webDataCleanerImplProvider = DoubleCheck.provider(new SwitchingProvider<WebDataCleanerImpl>(singletonCImpl, 14));
    }

    @Override
    public void injectOctopusApp(OctopusApp octopusApp) {
      injectOctopusApp2(octopusApp);
    }

    @Override
    public void injectDownloadCompleteReceiver(DownloadCompleteReceiver downloadCompleteReceiver) {
      injectDownloadCompleteReceiver2(downloadCompleteReceiver);
    }

    @Override
    public void injectRebootScheduleReceiver(RebootScheduleReceiver rebootScheduleReceiver) {
      injectRebootScheduleReceiver2(rebootScheduleReceiver);
    }

    /**
     * No module adds a Boolean here, so the set is empty and the fragment context behaviour this
     * flag controls keeps its default.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * applicationScope(), OctopusApp and the Main, Playlist and Setup view model paths all read
     * the same cached CoroutineScope.
     */
    @Override
    public CoroutineScope applicationScope() {
      return providesApplicationScopeProvider.get();
    }

    @Override
    public AutoRestartState autoRestartState() {
      return autoRestartStateProvider.get();
    }

    /**
     * The master/slave and MQTT state holders are created on first call and reused afterwards; in
     * this graph these accessors are the only way to reach them.
     */
    @Override
    public MasterSlaveStateHolder masterSlaveStateHolder() {
      return masterSlaveStateHolderProvider.get();
    }

    @Override
    public MqttStateHolder mqttStateHolder() {
      return mqttStateHolderProvider.get();
    }

    @Override
    public UpdateFailureStore updateFailureStore() {
      return updateFailureStoreProvider.get();
    }

    /**
     * Fields are set in this order; the repository and the two event use cases are new, while the
     * session manager and scope are the shared singletons.
     */
    private OctopusApp injectOctopusApp2(OctopusApp instance) {
      OctopusApp_MembersInjector.injectDataStoreRepository(instance, dataStoreRepositoryImpl());
      OctopusApp_MembersInjector.injectGetEventsUseCase(instance, getEventUseCaseImpl());
      OctopusApp_MembersInjector.injectClearEventsUseCase(instance, clearEventsUseCaseImpl());
      OctopusApp_MembersInjector.injectIddaaSessionManager(instance, iddaaSessionManagerProvider.get());
      OctopusApp_MembersInjector.injectApplicationScope(instance, providesApplicationScopeProvider.get());
      return instance;
    }

    /**
     * Receives the shared RoomRepository, so writes from this receiver reach the same repository
     * object the view models use.
     */
    private DownloadCompleteReceiver injectDownloadCompleteReceiver2(
        DownloadCompleteReceiver instance) {
      DownloadCompleteReceiver_MembersInjector.injectRoomRepository(instance, bindRoomRepositoryProvider.get());
      return instance;
    }

    /**
     * Talks to OctopusApi directly, the same cached instance every SignageRepositoryImpl wraps.
     */
    private RebootScheduleReceiver injectRebootScheduleReceiver2(RebootScheduleReceiver instance) {
      RebootScheduleReceiver_MembersInjector.injectApi(instance, provideOctopusApiProvider.get());
      return instance;
    }

    /**
     * One switch covers the fifteen singleton-level bindings, ids 0 to 14; each case fetches its
     * dependencies from the singleton's fields when called, so a case may depend on any other id
     * regardless of installation order.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.zentero.player.data.repository.RoomRepositoryImpl 
          // Caching comes from bindRoomRepositoryProvider wrapping this id, not from this case; it
          // uses the cached ProgramsDao and an IO dispatcher.
          return (T) new RoomRepositoryImpl(singletonCImpl.provideProgramsDaoProvider.get(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());

          case 1: // com.zentero.player.data.db.ProgramsDao 
          // The dao comes from the cached database, so every RoomRepository user shares one
          // AppDatabase.
          return (T) DatabaseModule_ProvideProgramsDaoFactory.provideProgramsDao(singletonCImpl.provideRoomDatabaseProvider.get());

          case 2: // com.zentero.player.data.db.AppDatabase 
          // Built from the application Context provided by the singleton's module.
          return (T) DatabaseModule_ProvideRoomDatabaseFactory.provideRoomDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.zentero.player.data.manager.IddaaSessionManager 
          // Combines the cached auth repository with a new DataStoreRepositoryImpl.
          return (T) new IddaaSessionManager(singletonCImpl.iddaaAuthRepositoryImplProvider.get(), singletonCImpl.dataStoreRepositoryImpl());

          case 4: // com.zentero.player.data.repository.IddaaAuthRepositoryImpl 
          return (T) new IddaaAuthRepositoryImpl(singletonCImpl.provideIddaaAuthApiProvider.get());

          case 5: // com.zentero.player.data.api.IddaaAuthApi 
          return (T) ServiceModule_ProvideIddaaAuthApiFactory.provideIddaaAuthApi(singletonCImpl.getHttpClientProvider.get());

          case 6: // okhttp3.OkHttpClient 
          // Client built around the cached interceptor; IddaaAuthApi and OctopusApi are both made
          // from this one client.
          return (T) ServiceModule_GetHttpClientFactory.getHttpClient(singletonCImpl.getInterceptorProvider.get());

          case 7: // okhttp3.Interceptor 
          return (T) ServiceModule_GetInterceptorFactory.getInterceptor();

          case 8: // kotlinx.coroutines.CoroutineScope 
          return (T) DispatcherModule_ProvidesApplicationScopeFactory.providesApplicationScope();

          case 9: // com.zentero.player.common.state.AutoRestartState 
          // The three no-argument state holders get their single shared instance from the
          // DoubleCheck wrappers in initialize.
          return (T) new AutoRestartState();

          case 10: // com.zentero.player.common.state.MasterSlaveStateHolder 
          return (T) new MasterSlaveStateHolder();

          case 11: // com.zentero.player.common.state.MqttStateHolder 
          return (T) new MqttStateHolder();

          case 12: // com.zentero.player.common.update.UpdateFailureStore 
          // The store is cached, but its DataStoreRepositoryImpl is a new object separate from
          // those given to other consumers.
          return (T) new UpdateFailureStore(singletonCImpl.dataStoreRepositoryImpl());

          case 13: // com.zentero.player.data.api.OctopusApi 
          return (T) ServiceModule_ProvideOctopusApiFactory.provideOctopusApi(singletonCImpl.getHttpClientProvider.get());

          case 14: // com.zentero.player.data.service.WebDataCleanerImpl 
          return (T) new WebDataCleanerImpl();

          // Any id not matched above, negative or 15 and up, ends here.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
