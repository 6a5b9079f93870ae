/*
 * One layout section (partition) of the playing scene. It shows the section's items in order, each
 * for its duration, and loops: images in userMediaIv, videos in playerView (ExoPlayer), web pages
 * in a WebView laid over the section with the SmartScreenBridge JavaScript interface. Items whose
 * file is not on the device are skipped. The companion holds the state shared by every section.
 */
package com.zentero.player.presentation.playlist.adapter

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import androidx.lifecycle.lifecycleScope
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getLocalMediaPath
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.databinding.ItemFolderBinding
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.util.IddaaLoginBridge
import com.zentero.player.presentation.playlist.util.SmartScreenBridge
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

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

    /** The section's WebView while a web page item shows, else null. */
    var webViewRef: WebView? = null
        private set

    /** Bumped on every bind, so work of an earlier bind can tell it is stale. */
    var bindGeneration = 0
        private set
    var lastMirrorEventSeq = 0L

    fun bind(folder: FolderEntity, position: Int) {
        cancelSync()
        bindGeneration++
        this.folder = folder
        sectionKey = "${folder.folderEntityId ?: folder.folderId}#$position"
        val start = selectedIndex[sectionKey] ?: 0
        applySize(folder)
        adapterProvider().notifyPartitionReady(position, folder.uniqueId.orEmpty())
        showItem(start, bindGeneration)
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
            wWidth = ScreenPartitionScaler.effectiveWidth(screenWidth.toFloat(), screenHeight.toFloat(), angle % 180 != 0).toFloat()
            wHeight = ScreenPartitionScaler.effectiveHeight(screenWidth.toFloat(), screenHeight.toFloat(), angle % 180 != 0).toFloat()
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
        val items = folder?.items.orEmpty()
        if (generation != bindGeneration || items.isEmpty()) return
        // Skips items that can't be shown; if none can, nothing is scheduled.
        val ix = (0 until items.size).map { (index + it) % items.size }
            .firstOrNull { playable(items[it]) } ?: return
        val item = items[ix]
        selectedIndex[sectionKey] = ix
        _mirrorEvents.value = _mirrorEvents.value + (sectionKey to MirrorEvent(System.nanoTime(), ix))
        val shown = try {
            show(item)
        } catch (e: Exception) {
            createLog("ScreenPartitionVH", isError = true) { "Item ${item.url} could not be shown: $e" }
            false
        }
        if (!shown) item.url?.let { fatalItems.add(it) }
        // Each item shown is recorded as a playback event (type 100) under its file name.
        else item.url?.let { fileName -> lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { sendAnalyticEvent(fileName, this@ScreenPartitionVH) } }
        val durationMs = ((item.duration ?: 10).coerceAtLeast(1)) * 1000L
        handler.postDelayed({ showItem(ix + 1, generation) }, if (shown) durationMs else 0L)
    }

    /** Plays the item a master's section showed. */
    fun playMirroredItem(folder: FolderEntity, position: Int, event: MirrorEvent) {
        cancelSync()
        this.folder = folder
        showItem(event.itemIndex, bindGeneration)
    }

    private fun playable(item: FolderItemEntity): Boolean {
        val url = item.url ?: return false
        if (url in fatalItems) return false
        if (item.type == "url") return true
        return localFile(url) != null
    }

    private fun localFile(url: String): File? =
        itemView.context.getLocalMediaPath(url)?.let(::File)?.takeIf { it.exists() }

    private fun show(item: FolderItemEntity): Boolean {
        val url = item.url ?: return false
        releaseViews()
        val kind = (item.mimeType ?: item.type).orEmpty()
        return when {
            item.type == "url" -> showWebPage(url)
            kind.startsWith("video") -> showVideo(localFile(url) ?: return false)
            else -> showImage(localFile(url) ?: return false)
        }
    }

    private fun showImage(file: File): Boolean {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return false
        binding.userMediaIv.setImageBitmap(bitmap)
        binding.userMediaIv.visibility = View.VISIBLE
        return true
    }

    private fun showVideo(file: File): Boolean {
        val exo = ExoPlayer.Builder(itemView.context).build()
        player = exo
        binding.playerView.player = exo
        binding.playerView.visibility = View.VISIBLE
        exo.repeatMode = Player.REPEAT_MODE_ONE
        exo.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
        exo.prepare()
        exo.playWhenReady = true
        return true
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun showWebPage(url: String): Boolean {
        val webView = WebView(itemView.context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(
            SmartScreenBridge(
                onPageReady = { progressAction() },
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
        return true
    }

    fun onSceneRevealed() {
        player?.playWhenReady = true
    }

    /** Stops the scheduled item changes of this section. */
    fun cancelSync() {
        handler.removeCallbacksAndMessages(null)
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

    private fun releaseViews() {
        player?.release()
        player = null
        binding.playerView.player = null
        binding.playerView.visibility = View.GONE
        binding.userMediaIv.visibility = View.GONE
        webViewRef?.let {
            binding.constraintLayout.removeView(it)
            it.destroy()
        }
        webViewRef = null
    }

    /** Releases the player and the WebView when the holder leaves the screen. */
    fun cleanup() {
        cancelSync()
        releaseViews()
    }
}
