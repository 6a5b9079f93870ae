/*
 * One layout section (partition) of the playing scene. It shows the section's items in order, each
 * for its duration, and loops: images in userMediaIv (Glide), videos in playerView or
 * playerSurfaceView (ExoPlayerFactory), PDFs in the device's viewer, web pages in a WebView laid
 * over the section with the SmartScreenBridge JavaScript interface. Items whose file is not on the
 * device, or that fail, are skipped. The companion holds the state shared by every section.
 */
package com.zentero.player.presentation.playlist.adapter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.Json
import com.zentero.player.common.extensions.UrlPackageFiles
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.extensions.isWsStateJSONValid
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.common.extensions.urlPackageFile
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.common.state.WsState
import com.zentero.player.common.validation.WebUrlPolicy
import com.zentero.player.databinding.ItemFolderBinding
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.MetaEntity
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.util.IddaaLoginBridge
import com.zentero.player.presentation.playlist.util.SmartScreenBridge
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenPartitionVH private constructor(
    private val binding: ItemFolderBinding,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PlaylistViewModel,
    private val progressAction: () -> Unit,
    internal val addEventUseCase: AddEventUseCase,
    private val isLedDisplay: Boolean,
    private val onWebViewError: () -> Unit,
    private val adapterProvider: () -> FoldersAdapter,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /** Set by the partner login page; while false, partner channels open the login page. */
        @Volatile
        var IS_PARTNER_LOGGED_IN = false

        /** Urls of items that failed to play in this program; they are skipped until it changes. */
        val fatalItems: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** Problems already logged, so each is logged once per program. */
        private val loggedProblems: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** Index of the item each section shows, keyed by section id. */
        private val selectedIndex = ConcurrentHashMap<String, Int>()

        /** One playback step of a master's section, which a follower shows too. */
        data class MirrorEvent(val seq: Long, val itemIndex: Int)

        private val _mirrorEvents = MutableStateFlow<Map<String, MirrorEvent>>(emptyMap())
        val mirrorEvents: StateFlow<Map<String, MirrorEvent>> = _mirrorEvents

        /** Tells a decoder outage from videos that fail on their own, for every section. */
        private val triage = VideoFailureTriage()

        fun resetSelectionState() = selectedIndex.clear()

        fun resetProblemLogs() = loggedProblems.clear()

        fun from(
            binding: ItemFolderBinding,
            lifecycleOwner: LifecycleOwner,
            viewModel: PlaylistViewModel,
            progressAction: () -> Unit,
            addEventUseCase: AddEventUseCase,
            isLedDisplay: Boolean,
            onWebViewError: () -> Unit,
            adapterProvider: () -> FoldersAdapter,
        ) = ScreenPartitionVH(
            binding, lifecycleOwner, viewModel, progressAction, addEventUseCase, isLedDisplay,
            onWebViewError, adapterProvider
        )
    }

    private val handler = Handler(Looper.getMainLooper())
    private var player: ExoPlayer? = null
    private var folder: FolderEntity? = null
    private var sectionKey = ""
    private var position = 0

    /** The section's WebView while a web page item shows, else null. */
    var webViewRef: WebView? = null
        private set

    /** Bumped on every bind, so work of an earlier bind can tell it is stale. */
    var bindGeneration = 0
        private set
    var lastMirrorEventSeq = 0L

    /** True from a bind until the section's first content is ready, which lets the scene reveal. */
    var surfaceHeldForScene = false
        private set

    /** Times the video on screen was refreshed after an error or a stall. */
    var refreshAttemptCount = 0
        private set

    /** The file the image view shows or falls back to, and its rate-limit key for logs. */
    var tempUrl: String? = null
        private set
    val tempThumbLine: String get() = "$sectionKey:$tempUrl"
    val downloadDir: File? get() = itemView.context.getExternalFilesDir("OctopusDownloads")
    val whichImage: ImageView? get() = binding.userMediaIv
    val requestOptions: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)

    private val firstFrame = FirstFrameMemory()
    private val stallDetector = PlaybackStallDetector()
    private val attemptGuard = PlaybackAttemptGuard()
    private val skipPacer = FailedSkipPacer()

    /** Set while this section follows an earlier section of the scene that shows the same folder. */
    private var isMirrorFollower = false

    /** The sync jobs of this binding (mirror and socket followers). */
    private val syncJobs = mutableListOf<Job>()

    /** Hands the partner's tiles on to the web page while it shows. */
    private var tilesJob: Job? = null

    fun bind(folder: FolderEntity, position: Int) {
        cancelSync()
        bindGeneration++
        this.folder = folder
        this.position = position
        surfaceHeldForScene = true
        val folderKey = folder.folderEntityId ?: folder.folderId
        sectionKey = "$folderKey#$position"
        applySize(folder)
        val leader = adapterProvider().currentList.take(position)
            .indexOfFirst { (it.folderEntityId ?: it.folderId) == folderKey }
        isMirrorFollower = leader >= 0
        if (isMirrorFollower) {
            followMirror("$folderKey#$leader", folder, position)
            return
        }
        // A video wall's slave section follows the items the master's sync messages name.
        if (PlaylistFragment.playbackRole.isSlave) keepSyncJob(lifecycleOwner.lifecycleScope.launch {
            FolderSyncCollector(bindGeneration, this@ScreenPartitionVH, folder, position).invoke(this)
        })
        showItem(selectedIndex[sectionKey] ?: 0, bindGeneration)
    }

    /** Keeps a sync job of this binding, until it ends or the binding is cancelled. */
    private fun keepSyncJob(job: Job) {
        FoldersAdapter.synchronizeJobs += job
        syncJobs += job
        job.invokeOnCompletion(FolderSyncJobRemover(job))
    }

    /** On a slave, an item message of the master for this section moves it to the item it names. */
    fun processWsSyncMessage(message: String, position: Int, items: List<FolderItemEntity>) {
        if (message.isEmpty() || !isWsStateJSONValid(message)) return
        try {
            val state = Gson().fromJson(message, WsState::class.java)
            // Scene messages are the program state's to follow.
            if (state.isScene == true || state.section != position) return
            val ix = state.item?.takeIf { it in items.indices } ?: return
            cancelPendingItemAdvancement()
            showItem(ix, bindGeneration)
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = WsSyncErrorMessage(e))
        }
    }

    /** Plays what the section at [leaderKey] plays, for as long as this binding lasts. */
    private fun followMirror(leaderKey: String, folder: FolderEntity, position: Int) {
        val generation = bindGeneration
        keepSyncJob(lifecycleOwner.lifecycleScope.launch {
            try {
                startMirrorFollower(generation, this@ScreenPartitionVH, leaderKey, folder, position)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                createLog("ScreenPartitionVH", isError = true, message = MirroredItemErrorMessage(e))
            }
        })
    }

    /** The section's items that may play now, in their nth order. */
    fun prepareItems(folder: FolderEntity): List<FolderItemEntity> {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        val dateFormat = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()))
        return try {
            folder.items.sortedWith(FolderItemNthComparator())
                .filter { viewModel.isItemCurrentlyPlayable(it, dateFormat, calendar[Calendar.DAY_OF_WEEK]) }
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = PrepareItemsErrorMessage(e))
            folder.items
        }
    }

    /** Shows the schedule warning over the section while none of its items may play. */
    fun showAlertScreen(items: List<FolderItemEntity>) {
        binding.scheduleWarningTv.isVisible = items.isEmpty()
        binding.logoIv.isVisible = items.isEmpty()
    }

    /**
     * Sizes the section's view from the layout against the window the sections fill: the window
     * the settings give, else the screen, its sides swapped while the content is turned a quarter.
     * A section that spans the list's cross axis takes the whole of it, so neighbours along the
     * list's axis stand side by side.
     */
    private fun applySize(folder: FolderEntity) {
        var wWidth = FoldersAdapter.wWidth
        var wHeight = FoldersAdapter.wHeight
        if (wWidth <= 0f || wHeight <= 0f) {
            val context = itemView.context
            val (screenWidth, screenHeight) = DeviceInfoExtensions.getScreenSize(context)
            val angle = ScreenPartitionScaler.rotationAngle(
                UpdateSettingsState.orientation, DeviceInfoExtensions.isHorizontalDevice(context)
            )
            val turned = angle % 180 != 0
            wWidth = ScreenPartitionScaler.effectiveWidth(screenWidth.toFloat(), screenHeight.toFloat(), turned).toFloat()
            wHeight = ScreenPartitionScaler.effectiveHeight(screenWidth.toFloat(), screenHeight.toFloat(), turned).toFloat()
        }
        val sections = adapterProvider().currentList
        val (width, height) = ScreenPartitionScaler.calculatePartitionDimensions(wWidth, wHeight, folder, sections)
            ?: run {
                if (folder.width == null || folder.height == null) {
                    createLog("ScreenPartitionVH", message = LegacyScalingMissingSizeMessage)
                }
                ScreenPartitionScaler.calculateScaledDimensions(wWidth, wHeight, folder.width ?: 0, folder.height ?: 0)
            }
        val params = itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        params.width = width
        params.height = height
        val fullWidth = width >= wWidth.toInt()
        val fullHeight = height >= wHeight.toInt()
        params.isFullSpan = when (ScreenPartitionScaler.isStackedVertically(sections)) {
            true -> fullWidth
            false -> fullHeight
            null -> fullWidth && fullHeight
        }
        itemView.layoutParams = params
    }

    /** Shows the item at [index] (wrapping) and schedules the next one after its duration. */
    private fun showItem(index: Int, generation: Int) {
        val items = prepareItems(folder ?: return)
        if (generation != bindGeneration) return
        showAlertScreen(items)
        if (items.isEmpty()) return notifyInitialContentReady()
        // Skips items that can't be shown; if none can, nothing is scheduled.
        val ix = (0 until items.size).map { (index + it) % items.size }
            .firstOrNull { playable(items[it]) } ?: return notifyInitialContentReady()
        val item = items[ix]
        selectedIndex[sectionKey] = ix
        _mirrorEvents.value = _mirrorEvents.value + (sectionKey to MirrorEvent(System.nanoTime(), ix))
        // A video wall's master names each item its sections show, for the slaves' sections.
        if (PlaylistFragment.playbackRole.isMaster) {
            viewModel.masterSlaveHandler.sendMessage(Gson().toJson(WsState(FoldersAdapter.currentSceneIx, position, ix, System.currentTimeMillis(), false)))
        }
        val shown = try {
            show(item, generation)
        } catch (e: Exception) {
            if (loggedProblems.add("${item.url}|$e")) {
                createLog("ScreenPartitionVH", isError = true, message = FatalItemMessage("Item ${item.url} could not be shown: $e"))
            }
            false
        }
        if (!shown) {
            item.url?.let { fatalItems.add(it) }
            return skipFailedItem(item, ix, generation)
        }
        skipPacer.onPlayed()
        // Each item shown is recorded as a playback event (type 100) under its file name.
        item.url?.let { fileName -> lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { sendAnalyticEvent(fileName, this@ScreenPartitionVH) } }
        handler.postDelayed({ showItem(ix + 1, generation) }, durationMs(item))
    }

    private fun durationMs(item: FolderItemEntity) = ((item.duration ?: 10).coerceAtLeast(1)) * 1000L

    /** Moves on from an item that could not play: at once while others may, then at the pacer's rate. */
    private fun skipFailedItem(item: FolderItemEntity, ix: Int, generation: Int) {
        val delay = skipPacer.nextDelayMs(folder?.items?.size ?: 1, durationMs(item))
        handler.postDelayed({ showItem(ix + 1, generation) }, delay)
    }

    /** Plays the item a master's section showed. */
    fun playMirroredItem(folder: FolderEntity, position: Int, event: MirrorEvent) {
        cancelPendingItemAdvancement()
        this.folder = folder
        val items = prepareItems(folder)
        val item = items.getOrNull(event.itemIndex) ?: return
        try {
            if (!show(item, bindGeneration)) item.url?.let { fatalItems.add(it) }
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = MirroredItemErrorMessage(e))
        }
    }

    private fun playable(item: FolderItemEntity): Boolean {
        val url = item.url ?: return false
        if (url in fatalItems) return false
        if (item.type == "url") return true
        val file = localFile(url) ?: return false
        // Videos that keep failing are left out for a while, unless this section follows another.
        return !(VideoPlaybackHealth.filtersBlacklisted(PlaylistFragment.playbackRole, isMirrorFollower) &&
            VideoPlaybackHealth.isLeftOut(item.type, file.path, System.currentTimeMillis()))
    }

    private fun localFile(url: String): File? =
        itemView.context.getLocalMediaPath(url)?.let(::File)?.takeIf { it.exists() }

    private fun show(item: FolderItemEntity, generation: Int): Boolean {
        val url = item.url ?: return false
        if (item.type == "url") {
            releaseViews()
            return showWebPage(item, generation)
        }
        val file = localFile(url) ?: return false
        val extension = file.extension.lowercase()
        return when {
            item.type == "pdf" || extension in Constants.PDF_EXTENSIONS -> showPdf(file)
            item.type == "video" || extension in Constants.VIDEO_EXTENSIONS -> showVideo(item, file, generation)
            else -> showImage(file)
        }
    }

    /** Loads the image with Glide; the player stops once the image is on screen. */
    private fun showImage(file: File): Boolean {
        val view = whichImage ?: return false
        view.scaleType = if (MainViewModel.CURRENT_SCALE_TYPE == "fill") ImageView.ScaleType.FIT_XY else ImageView.ScaleType.FIT_CENTER
        tempUrl = file.path
        Glide.with(view.context.applicationContext)
            .load(file)
            .apply(requestOptions)
            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    RequestListener(this@ScreenPartitionVH).invoke(e?.message ?: "Image ${file.name} failed to load", e)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    releaseViews(keepImage = true)
                    view.isVisible = true
                    notifyInitialContentReady()
                    return false
                }
            })
            .into(view)
        preloadNext()
        return true
    }

    /** Warms Glide's cache with the next image of the section. */
    private fun preloadNext() {
        val items = prepareItems(folder ?: return)
        val next = items.getOrNull(((selectedIndex[sectionKey] ?: 0) + 1) % items.size.coerceAtLeast(1)) ?: return
        val file = next.url?.let(::localFile)?.takeIf { it.extension.lowercase() in Constants.IMAGE_EXTENSIONS } ?: return
        Glide.with(itemView.context.applicationContext).load(file).apply(requestOptions)
            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    PreloadRequestListener("Preload of ${file.name} failed: ${e?.message}", e)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
            })
            .preload()
    }

    /**
     * Plays the video with ExoPlayerFactory's player on the decoder VideoDecoderSupport prefers.
     * The item shows at its first frame; until then the previous item stays.
     */
    private fun showVideo(item: FolderItemEntity, file: File, generation: Int): Boolean {
        val path = file.path
        // The same video already on screen (a section that loops one item) plays on.
        if (firstFrame.rendered(player, item.id ?: path)) return true
        val support = VideoDecoderSupport.check(path, VideoPlaybackHealth.forcesSoftware(path))
        if (support.status != VideoDecoderSupport.Status.PLAYABLE) {
            val exceeds = support.status == VideoDecoderSupport.Status.EXCEEDS_CAPABILITIES
            val message = if (exceeds) UnsupportedItemMessage else UnsupportedVideoMessage
            VideoPlaybackHealth.onUnsupported(path, if (exceeds) CapabilityExceededMessage(support.detail)() else message(), System.currentTimeMillis())
            createLog("ScreenPartitionVH", isError = true, message = message)
            return false
        }
        releasePlayer()
        val exo = ExoPlayerFactory.build(itemView.context, support.preferredDecoder)
        player = exo
        val view = if (MainViewModel.CURRENT_SURFACE_TYPE == "surface_view") binding.playerSurfaceView else binding.playerView
        view.player = exo
        view.resizeMode = if (MainViewModel.CURRENT_SCALE_TYPE == "fill") AspectRatioFrameLayout.RESIZE_MODE_FILL else AspectRatioFrameLayout.RESIZE_MODE_FIT
        exo.volume = if (MainViewModel.CURRENT_VIDEO_SOUND_STATUS == "true") 1f else 0f
        exo.repeatMode = Player.REPEAT_MODE_ONE
        val attempt = attemptGuard.begin()
        val itemId = item.id ?: path
        exo.addListener(FirstFrameListener({
            firstFrame.onRendered(exo, itemId)
            refreshAttemptCount = 0
            val disproved = triage.onVideoFramePlayed()
            if (disproved.isNotEmpty()) createLog("ScreenPartitionVH", message = OutageEndedMessage(disproved))
            binding.userMediaIv.isVisible = false
            view.isVisible = true
            notifyInitialContentReady()
        }, this))
        exo.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (attemptGuard.consume(attempt)) onVideoFailed(item, file, error.errorCodeName, generation)
            }
        })
        exo.setMediaSource(ExoPlayerFactory.createMediaSource(path))
        exo.prepare()
        exo.playWhenReady = true
        stallDetector.reset()
        watchForStall(exo, item, file, attempt, generation)
        return true
    }

    /** Samples the position each second; a video whose position stops while it should play is refreshed. */
    private fun watchForStall(exo: ExoPlayer, item: FolderItemEntity, file: File, attempt: Int, generation: Int) {
        handler.postDelayed({
            if (player !== exo || !attemptGuard.isActive(attempt)) return@postDelayed
            val expectingProgress = exo.playWhenReady && exo.playbackState != Player.STATE_IDLE && exo.playbackState != Player.STATE_ENDED
            if (stallDetector.onSample(exo.currentPosition, expectingProgress) && attemptGuard.consume(attempt)) {
                onVideoFailed(item, file, "playback stalled", generation)
            } else {
                watchForStall(exo, item, file, attempt, generation)
            }
        }, 1_000L)
    }

    /**
     * A failed or stalled video is refreshed (on a software decoder when one may take over) up to
     * three times; after that, or when the triage finds a decoder outage, it is skipped.
     */
    private fun onVideoFailed(item: FolderItemEntity, file: File, reason: String, generation: Int) {
        if (generation != bindGeneration) return
        refreshAttemptCount++
        createLog("ScreenPartitionVH", isError = true, message = VideoErrorAttemptMessage(item.url, reason, this))
        firstFrame.clear()
        val decision = triage.onFailure(file.path, reason, System.currentTimeMillis(), OutageDecoderCheck(file.path))
        if (decision is VideoFailureTriage.Decision.Outage) {
            if (decision.firstReport) createLog("ScreenPartitionVH", isError = true, message = PlaybackOutageMessage(decision, file.path, reason))
        } else if (refreshAttemptCount > 3) {
            createLog("ScreenPartitionVH", isError = true, message = RefreshLimitExceededMessage)
        } else if ((decision as VideoFailureTriage.Decision.Video).action == VideoPlaybackHealth.Action.RETRY_SOFTWARE ||
            reason == "playback stalled"
        ) {
            if (showVideo(item, file, generation)) return
        }
        if (VideoPlaybackHealth.firstSkipLog(file.path, reason)) {
            createLog("ScreenPartitionVH", isError = true, message = SkipFailedItemMessage(item, reason))
        }
        refreshAttemptCount = 0
        releasePlayer()
        cancelPendingItemAdvancement()
        skipFailedItem(item, selectedIndex[sectionKey] ?: 0, generation)
    }

    /** Opens the PDF in the device's viewer, which then stands over the player. */
    private fun showPdf(file: File): Boolean {
        val context = itemView.context
        return try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) == null) {
                createLog("ScreenPartitionVH", isError = true, message = PdfViewerMissingMessage)
                return false
            }
            context.startActivity(intent)
            PlaylistFragment.isPdfViewer = true
            notifyInitialContentReady()
            true
        } catch (e: ActivityNotFoundException) {
            createLog("ScreenPartitionVH", isError = true, message = PdfPackageNotFoundMessage)
            false
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = PdfHandlerErrorLog(e))
            false
        }
    }

    /** The section's first content is ready: the scene waiting for it may be revealed. */
    fun notifyInitialContentReady() {
        if (!surfaceHeldForScene) return
        surfaceHeldForScene = false
        adapterProvider().notifyPartitionReady(position, folder?.uniqueId.orEmpty())
    }

    /**
     * A web item plays its downloaded package from the device once the package is verified, else
     * its address.
     */
    private fun showWebPage(item: FolderItemEntity, generation: Int): Boolean {
        val pkg = item.urlPackage() ?: return (item.url ?: return false).let { url ->
            // Only http(s) pages and the bundled welcome page are shown.
            if (WebUrlPolicy.isLoadableWebTarget(url)) showWebPage(url)
            else false.also { createLog("ScreenPartitionVH", isError = true, message = RejectedUrlMessage(url)) }
        }
        val file = itemView.context.urlPackageFile(pkg) ?: return false
        val source = runCatching { Json.gson.fromJson(item.meta, MetaEntity::class.java)?.url }.getOrNull()
        lifecycleOwner.lifecycleScope.launch {
            if (UrlPackageFiles.needsVerify(pkg, file)) withContext(Dispatchers.IO) { verifyLocalPackage(pkg, file) }
            if (generation != bindGeneration) return@launch
            (UrlPackageFiles.localFileUrl(pkg, file) ?: WebUrlPolicy.withDefaultScheme(source))?.let(::showWebPage)
        }
        return true
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun showWebPage(url: String): Boolean {
        val webView = WebView(itemView.context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(
            SmartScreenBridge(
                onPageReady = {
                    progressAction()
                    pushWelcomeTiles(this)
                },
                onTileSelected = { tileId -> viewModel.selectSmartScreenTile(tileId) },
                currentPageUrl = { webViewRef?.url }
            ),
            "SmartScreenBridge"
        )
        // The partner's login page hands the retailer's credentials to the player through this bridge.
        try {
            webView.addJavascriptInterface(
                IddaaLoginBridge(
                    onCredentials = { retailerId, password -> viewModel.saveIddaaLoginCredentials(retailerId, password) },
                    currentPageUrl = LoginBridgeUrlMessage(webView)
                ),
                "IddaaLoginBridge"
            )
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = IddaaLoginBridgeFailure(e))
        }
        binding.constraintLayout.addView(
            webView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webViewRef = webView
        webView.loadUrl(url)
        notifyInitialContentReady()
        // The welcome page lists the partner's tiles as they change.
        tilesJob = lifecycleOwner.lifecycleScope.launch {
            try {
                viewModel.smartScreenTilesState.collect { pushWelcomeTiles(this@ScreenPartitionVH) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                createLog("ScreenPartitionVH", isError = true, message = SmartScreenObserverErrorMessage(e))
            }
        }
        return true
    }

    /** Hands the partner's tiles, by id and title, to the page's showTiles. */
    fun pushSmartScreenTilesToWebView() {
        try {
            val tiles = passSmartScreenTiles(viewModel.smartScreenTilesState.value).map { mapOf("id" to it.id, "title" to it.title) }
            webViewRef?.evaluateJavascript("showTiles(${Gson().toJson(tiles)})", null)
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = PushTilesErrorMessage(e))
        }
    }

    fun onSceneRevealed() {
        player?.playWhenReady = true
    }

    /** Stops the scheduled item changes of this section and the sync jobs of its binding. */
    fun cancelSync() {
        handler.removeCallbacksAndMessages(null)
        syncJobs.forEach {
            try {
                it.cancel()
            } catch (e: Exception) {
                createLog("ScreenPartitionVH", isError = true, message = SyncJobCancelErrorMessage(e))
            }
        }
        syncJobs.clear()
    }

    /** Drops the pending move to the next item, so the item on screen stays. */
    fun cancelPendingItemAdvancement() {
        handler.removeCallbacksAndMessages(null)
    }

    /** The scene's time is up: the item on screen stays until the next scene replaces it. */
    fun onSceneDeadlineReached() {
        cancelPendingItemAdvancement()
    }

    /** The same scene goes on: items advance again from the one after the item on screen. */
    fun onSceneContinued() {
        cancelPendingItemAdvancement()
        showItem((selectedIndex[sectionKey] ?: -1) + 1, bindGeneration)
    }

    /** Stops what the section's WebView plays (video, sound) by leaving its page. */
    fun stopWebViewVideoAndReset() {
        webViewRef?.let {
            it.stopLoading()
            it.loadUrl("about:blank")
        }
    }

    private fun releasePlayer() {
        attemptGuard.cancel()
        firstFrame.clear()
        try {
            player?.release()
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = ExoPlayerCleanupErrorMessage(e))
        }
        player = null
        binding.playerView.player = null
        binding.playerSurfaceView.player = null
    }

    /** Stops the player and takes down the web page; the image stays when [keepImage]. */
    private fun releaseViews(keepImage: Boolean = false) {
        releasePlayer()
        binding.playerView.visibility = View.GONE
        binding.playerSurfaceView.visibility = View.GONE
        if (!keepImage) binding.userMediaIv.visibility = View.GONE
        tilesJob?.cancel()
        webViewRef?.let {
            binding.constraintLayout.removeView(it)
            try {
                it.destroy()
            } catch (e: Exception) {
                createLog("ScreenPartitionVH", isError = true, message = DestroyFailedMessage(e))
            }
        }
        webViewRef = null
    }

    /** Releases the player and the WebView when the holder leaves the screen. */
    fun cleanup() {
        cancelSync()
        try {
            releaseViews()
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true, message = CleanupErrorMessage(e))
        }
    }
}
