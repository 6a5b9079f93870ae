/*
 * The playlist screen (nav destination playlistFragment). Two RecyclerViews take turns showing
 * the scenes of the current program: each scene's layout sections become FoldersAdapter items.
 * The screen collects the view model's program, warning, download, command, settings, partner
 * channel and lift-and-learn flows through the collectors beside it, and acts on the program and
 * scene alarms that the schedule receivers post.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.R
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zentero.player.OctopusApp
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.RootUtil
import com.zentero.player.common.Toastie
import com.zentero.player.common.extensions.alertDialog
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.downloadFile
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.incrementWebViewErrorDialogAttempt
import com.zentero.player.common.extensions.loadUIRefreshRetriesCount
import com.zentero.player.common.extensions.loadWebViewErrorDialogAttempt
import com.zentero.player.common.extensions.positiveButton
import com.zentero.player.common.extensions.saveUIRefreshRetriesCount
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.common.state.SerialTagItemState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.data.receiver.ProgramEndScheduleReceiver
import com.zentero.player.data.receiver.ProgramStartScheduleReceiver
import com.zentero.player.data.receiver.SceneEndScheduleReceiver
import com.zentero.player.data.receiver.SceneStartScheduleReceiver
import com.zentero.player.databinding.FragmentPlaylistBinding
import com.zentero.player.domain.entity.LogEntity
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import com.zentero.player.presentation.setup.SetupFragment
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlaylistFragment : Hilt_PlaylistFragment() {

    companion object {
        /** Which adapter shows the next scene: true for foldersRv, false for foldersRv1. */
        @Volatile
        var isFirstRv = true

        /** True while a maintenance screen is over the playlist. */
        @Volatile
        var isMaintenance = false

        /** The same flag under the name the password screen sets. */
        var maintenance: Boolean
            @JvmName("getMaintenanceFlag") get() = isMaintenance
            @JvmName("setMaintenanceFlag") set(value) {
                isMaintenance = value
            }

        /** True while the external PDF viewer is in front. */
        @Volatile
        var isPdfViewer = false

        /** This screen's part in a video wall; standalone until the settings say otherwise. */
        @Volatile
        @set:JvmName("assignPlaybackRole")
        var playbackRole: PlaybackRole = PlaybackRole.STANDALONE

        fun setPlaybackRole(role: PlaybackRole) {
            playbackRole = role
        }
    }

    @Inject
    lateinit var addEventUseCase: AddEventUseCase

    @Inject
    lateinit var mainDispatcher: CoroutineDispatcher

    /** This screen owns its view model; the activity owns the one that hands on keys and tags. */
    private val viewModelOwner = lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProvider<ViewModelStoreOwner>(FragmentOwnerProvider(this)))
    val viewModel: PlaylistViewModel by createViewModelLazy(
        PlaylistViewModel::class,
        OwnerViewModelStoreProvider(viewModelOwner),
        OwnerCreationExtrasProvider(null, viewModelOwner),
        OwnerViewModelFactoryProvider(this, viewModelOwner),
    )
    val directionViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this),
    )

    private var _binding: FragmentPlaylistBinding? = null
    val binding: FragmentPlaylistBinding get() = _binding!!

    lateinit var currentAdapter: FoldersAdapter
        private set
    lateinit var currentAdapterNext: FoldersAdapter
        private set

    /** The last settings applied at launch, so an equal replay is not applied twice. */
    var lastSettingsState: UpdateSettingsState? = null

    /** True while a WebView update is downloading. */
    var progressWebViewDownload = false

    private lateinit var dialog: Toastie

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SetupFragment.REFRESH_UI_RETRIES_COUNT = requireContext().loadUIRefreshRetriesCount()
        checkWebViewIsWorkingProperly()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPlaylistBinder(inflater.inflate(R.layout.fragment_playlist, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog = Toastie(activity = activity, fragment = this)
        currentAdapter = newAdapter()
        currentAdapterNext = newAdapter()
        binding.foldersRv.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.foldersRv1.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.foldersRv.adapter = currentAdapter
        binding.foldersRv1.adapter = currentAdapterNext

        // Back from Maintenance (or a first start): the program plays on this screen.
        isMaintenance = false
        addMaintainingCallback()
        val scope = viewLifecycleOwner.lifecycleScope
        observeProgramStates(scope, dialog)
        scope.launch { observeCommandState() }
        scope.launch { collectSavedSettings() }
        scope.launch { observePartnerChannelUrl(this@PlaylistFragment) }
        scope.launch { observeKeyDirection(this@PlaylistFragment) }
        scope.launch { viewModel.needToRestart.collect(FilteredRestartCollector(RestartNeededCollector(this@PlaylistFragment))) }
        scope.launch { OctopusApp.globalLogging.entries.collect(NotificationCollector(this@PlaylistFragment, dialog)) }
        observeScheduleAlarms(viewLifecycleOwner)
        viewModel.listenCommands()
        RootUtil.applyDialogSuppression(DialogSuppressionFailureLogger, DialogSuppressionSuccessLogger)
    }

    /** Back opens the password screen, the way into Maintenance, unless kiosk mode is on. */
    private fun addMaintainingCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (MainViewModel.CURRENT_KIOSK_MODE == "true") return
                findNavControllerSafely()?.navigate(R.id.passwordFragment)
            }
        })
    }

    private fun checkWebViewIsWorkingProperly() {
        try {
            WebView(requireContext())
        } catch (error: Exception) {
            WebViewErrorLogger(error)
            checkWebViewVersion()
            handleWebViewCrash()
        }
    }

    /** On rooted RK3568 boards the UI mode is toggled once before asking to reinstall WebView. */
    private fun handleWebViewCrash() {
        if (!RootUtil.isDeviceRooted() || !Build.MODEL.contains("RK3568_R")) {
            return WebViewMessageLogger(WebViewUnrecognizedDeviceMessage())
        }
        createLog("PlaylistFragment", message = RefreshRetriesMessage)
        if (SetupFragment.REFRESH_UI_RETRIES_COUNT == 0) {
            requireContext().saveUIRefreshRetriesCount(1)
            createLog("PlaylistFragment", message = RefreshingUiMessage)
            lifecycleScope.launch { refreshUiRoutine() }
        } else {
            createLog("PlaylistFragment", isError = true, message = WebViewErrorDialogMessage)
            showWebViewErrorDialog()
        }
    }

    private fun showWebViewErrorDialog() {
        val attempt = requireContext().loadWebViewErrorDialogAttempt()
        if (attempt >= 3) return createLog("PlaylistFragment", message = WebViewAlreadyShownMessage(attempt))
        requireContext().incrementWebViewErrorDialogAttempt()
        createLog("PlaylistFragment", message = WebViewDialogAttemptMessage(attempt))
        alertDialog(requireContext()) {
            setTitle(getString(R.string.webView_error_title))
            setMessage(getString(R.string.webView_error_content))
            positiveButton { downloadAndInstallWebView(it as Dialog) }
        }.show()
    }

    fun downloadAndInstallWebView(dialog: Dialog) {
        progressWebViewDownload = true
        dialog.show()
        Thread {
            val file = requireContext().downloadFile(
                "https://downloads.example/storage/android/webview.apk",
                DownloadWebViewProgressListener(this, dialog),
                true
            )
            if (dialog.isShowing && file.exists()) {
                WebViewDownloadSuccess(dialog, this).invoke()
                createLog("PlaylistFragment", isSuccess = true, message = WebViewDownloadedMessage)
                Handler(Looper.getMainLooper()).post { installWebView(file) }
            }
        }.start()
    }

    /** Rooted RK3568 boards install the APK silently; other devices open it from the Downloads folder. */
    private fun installWebView(file: File) {
        if (RootUtil.isDeviceRooted() && Build.MODEL.contains("RK3568_R")) {
            val installerDialog = alertDialog(requireContext(), InstallerDialogBuilder(this))
            installerDialog.show()
            RootUtil.silentInstallApplicationWithRoot(file, InstallErrorHandler(installerDialog), InstallSuccessHandler(installerDialog))
            return
        }
        DownloadsNavigationManager().goToDownloadsFolder(requireContext(), file.name)
    }

    private fun newAdapter() = FoldersAdapter(
        viewLifecycleOwner,
        viewModel,
        addEventUseCase,
        onWebViewError = { createLog("PlaylistFragment", isError = true) { "WebView error in a section" } },
        progressAction = { },
    )

    /**
     * Program start alarms start the waiting program, program end alarms stop playback, and scene
     * start and end alarms make the current folder be read again.
     */
    private fun observeScheduleAlarms(owner: LifecycleOwner) {
        ProgramStartScheduleReceiver.programStartScheduleState.observe(owner, PlaylistFragmentObserverAdapter { isSetup ->
            if (isSetup == false) viewModel.playerUtils.getAlarmProgramUpdateCommand(ProgramStartHandler(this))
        })
        ProgramEndScheduleReceiver.programEndScheduleState.observe(owner, SchedulingStateCallback(this))
        SceneStartScheduleReceiver.sceneStartScheduleState.observe(owner, PlaylistFragmentObserverAdapter<Boolean> {
            viewModel.getCurrentFolder(needToIncrement = false, needToUpdate = true)
        })
        SceneEndScheduleReceiver.sceneEndScheduleState.observe(owner, PlaylistFragmentObserverAdapter<Boolean> {
            viewModel.getCurrentFolder(needToIncrement = false, needToUpdate = true)
        })
    }

    internal fun observeProgramStateFlow(scope: CoroutineScope, dialog: Toastie) {
        scope.launch { viewModel.programState.collect(ProgramStateCollector(this@PlaylistFragment, dialog)) }
    }

    internal fun observeWarningStateFlow(scope: CoroutineScope) {
        scope.launch { viewModel.warningState.collect(ObserveWarningStateCollector(this@PlaylistFragment)) }
    }

    internal fun observeDownloadStateFlow(scope: CoroutineScope, dialog: Toastie) {
        scope.launch { viewModel.downloadState.collect(DownloadStateCollector(dialog, this@PlaylistFragment)) }
    }

    internal fun observeLiftAndLearnStateFlow(scope: CoroutineScope) {
        scope.launch { viewModel.liftAndLearnState.collect(LiftAndLearnCollector(this@PlaylistFragment)) }
    }

    internal fun observeSerialTagItemStateFlow(scope: CoroutineScope) {
        scope.launch { directionViewModel.serialTagItemState.collect(SerialTagItemCollector(this@PlaylistFragment)) }
    }

    /** Shows the schedule warning when the program has no scene to show now. */
    fun handleProgramStateEmptyStatus(isEmpty: Boolean) {
        if (isEmpty) showAlertMessage() else hideAlertMessage()
    }

    fun showAlertMessage() {
        binding.scheduleWarningTv.makeVisible()
        binding.logoIv.makeVisible()
    }

    fun hideAlertMessage() {
        binding.scheduleWarningTv.makeGone()
        binding.logoIv.makeGone()
    }

    /** Partner channel keys reach the partner page that the first section shows. */
    fun handleKeyDirection(keyCode: Int) {
        viewModel.currentPartnerWebUrl()?.let { viewModel.handleNewPartnerEvent(keyCode, it) }
    }

    /** A tag read from the serial port goes to lift-and-learn as a hub report; a state that asks to close it closes it. */
    fun handleSerialTagItem(state: SerialTagItemState) {
        createLog("PlaylistFragment") { "Serial tag item: $state" }
        state.tagItem?.let { viewModel.handleLiftAndLearnSerially(HubReportDto(items = listOf(it))) }
        if (state.needToClose) viewModel.closeLiftAndLearn()
    }

    /** Error and critical log entries show as an error toast, with the item's thumbnail when given. */
    internal fun errorNotificationRouter(dialog: Toastie, entity: LogEntity) = dialog.showError(entity.record, entity.thumb)

    internal fun infoNotificationRouter(dialog: Toastie, entity: LogEntity) = dialog.showMessage(entity.record)

    override fun onDestroyView() {
        currentAdapter.submitList(null)
        currentAdapterNext.submitList(null)
        _binding = null
        super.onDestroyView()
    }
}
