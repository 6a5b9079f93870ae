/*
 * Drives the lift-and-learn screen: each new state hides the playlist views and shows the media
 * tied to one or two active tags, full screen for one tag and side by side for two when compare
 * mode is on. updateLiftAndLearn is the single entry point. It prunes what is on screen, then
 * hands off to the one-tag or two-tag handler, and both of those go through hideAllItems and
 * showItem. Screen content, per-media start times and the two ExoPlayers live in the companion, so
 * they carry over from one state instance to the next. Each handler also records analytics events
 * on the IO dispatcher.
 */
package com.zentero.player.common.state

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.zentero.player.common.extensions.addCustomAnalyticsListener
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getFileExt
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeInvisible
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.data.dto.TagItem
import com.zentero.player.databinding.FragmentPlaylistBinding
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One snapshot of tag input: the tags now active, the media linked to them, and whether the screen
 * should return to the folder view.
 */
data class LiftAndLearnState(
    val activeTagItems: List<TagItem>,
    private val tagMediaList: List<LocalMedia>,
    private val needToBack: Boolean = false
) {
    /**
     * Shared by every instance, because a new state object is built per update and the players and
     * on-screen tracking must outlive it.
     */
    companion object {
        val LL_ACTIVE_HANDLER = Handler(Looper.getMainLooper())
        /**
         * Entries for what is on screen now. The mac field holds the shown media's uuid, not the
         * tag mac, and type holds its description.
         */
        var currentlyShowingItemsMacList = mutableListOf<DisplayedItem>()
            private set
        // Keyed by media uuid, which may be null
        private var startTime = mutableMapOf<String?, Long>().withDefault { 0 }
        /**
         * withDefault only affects getValue, so a key that was never set reads as 0 there but as
         * null through get or the index operator.
         */
        private var endTime = mutableMapOf<String, Long>().withDefault { 0 }
        /**
         * Slot 1 player; it stays alive across updates until a needToBack teardown releases it and
         * sets it to null.
         */
        private var exoPlayer: ExoPlayer? = null
        /**
         * Slot 2 player, created only when two tags are active and compare is on.
         */
        private var exoPlayer2: ExoPlayer? = null
    }

    fun updateLiftAndLearn(
        binding: FragmentPlaylistBinding,
        ctx: Context,
        viewModel: PlaylistViewModel,
        addEventUseCase: AddEventUseCase
    ) {
        // When needToBack is false, players are ensured first, then stale items are pruned, so the
        // handlers see an up-to-date list. Tag counts other than 1 or 2, including 0, do nothing
        // beyond that.
        if (needToBack) {
            handleNeedToBack(binding, viewModel, addEventUseCase)
        } else {
            initExoPlayersIfNeeded(ctx, viewModel)
            removeInactiveTags(viewModel, addEventUseCase)

            when (activeTagItems.size) {
                1 -> handleSingleTag(binding, ctx, viewModel, addEventUseCase)
                2 -> handleDoubleTag(binding, ctx, viewModel, addEventUseCase)
            }
        }
    }

    private fun handleNeedToBack(
        binding: FragmentPlaylistBinding,
        viewModel: PlaylistViewModel,
        addEventUseCase: AddEventUseCase
    ) {
        // Clears both folder lists before the full reset; hideAllItems then makes them visible
        // again and reloads the current folder.
        binding.foldersRv.makeInvisible()
        (binding.foldersRv.adapter as? FoldersAdapter)?.submitList(null) {}
        binding.foldersRv1.makeInvisible()
        (binding.foldersRv1.adapter as? FoldersAdapter)?.submitList(null) {}
        hideAllItems(binding, true, viewModel = viewModel, addEventUseCase = addEventUseCase)
    }

    private fun handleSingleTag(
        binding: FragmentPlaylistBinding,
        ctx: Context,
        viewModel: PlaylistViewModel,
        addEventUseCase: AddEventUseCase
    ) {
        // Only the first media whose description is "full_content" is used; any others are
        // ignored.
        val item = tagMediaList.filter { it.description == "full_content" }.getOrNull(0)
        // A match means a displayed entry's mac occurs inside the item's uuid, ignoring case, with
        // the same type. An unchanged tag therefore leaves playback running instead of restarting
        // it.
        val isFullContentShown = item != null && currentlyShowingItemsMacList.any { displayedItem ->
            item.uuid?.contains(displayedItem.mac, ignoreCase = true) == true && item.description == displayedItem.type
        }

        if (!isFullContentShown) {
            // Activates the full reset (index -1), which empties the displayed list. With tags
            // still active it sends no removal events.
            hideAllItems(binding, false, viewModel = viewModel, addEventUseCase = addEventUseCase)
            if (item != null) showItem(item, binding, ctx, 1, "full_content")
        }

        // Event 500 is sent on every update with one tag, whether or not the item was redrawn.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            sendAnalyticData(
                500,
                activeTagItems[0].mac,
                addEvent = addEventUseCase
            )
        }
    }

    private fun handleDoubleTag(
        binding: FragmentPlaylistBinding,
        ctx: Context,
        viewModel: PlaylistViewModel,
        addEventUseCase: AddEventUseCase
    ) {
        // Without compare mode, two tags show nothing new, but the analytics below still run.
        if (UpdateSettingsState.isCompareActive) {
            val halfContentList = tagMediaList.filter { it.description == "half_content" }
            val item1 = halfContentList.getOrNull(0)
            val item2 = halfContentList.getOrNull(1)
            val isItem1Shown = item1 != null && currentlyShowingItemsMacList.any { displayedItem ->
                item1.uuid?.contains(displayedItem.mac, ignoreCase = true) == true && item1.description == displayedItem.type
            }

            if (!isItem1Shown) {
                // hideAllItems with an index leaves the displayed list alone, so it is cleared
                // here. That way slot 2's old entry cannot count as shown after slot 1 changes.
                currentlyShowingItemsMacList.clear()
                hideAllItems(binding, false, 2, viewModel, addEventUseCase)
                hideAllItems(binding, false, 1, viewModel, addEventUseCase)
                if (item1 != null) showItem(item1, binding, ctx, 1, "half_content")
            }

            // Checked after slot 1 may have been redrawn. If slot 1 was just reset, the list was
            // cleared and this is false, so slot 2 is redrawn too.
            val isItem2Shown = item2 != null && currentlyShowingItemsMacList.any { displayedItem ->
                item2.uuid?.contains(displayedItem.mac) == true && item2.description == displayedItem.type
            }

            // The second half is only shown next to an item in the first slot
            if (currentlyShowingItemsMacList.any { it.order == 1 } && !isItem2Shown) {
                hideAllItems(binding, false, 2, viewModel, addEventUseCase)
                if (item2 != null) showItem(item2, binding, ctx, 2, "half_content")
            }
        }

        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Both events carry the macs of both tags as the compare list, with a null mac sent as
            // an empty string.
            sendAnalyticData(501, activeTagItems[0].mac, compare = activeTagItems.map { it.mac.orEmpty() }, addEvent = addEventUseCase)
            sendAnalyticData(501, activeTagItems[1].mac, compare = activeTagItems.map { it.mac.orEmpty() }, addEvent = addEventUseCase)
        }
    }

    /**
     * Reads the file at the path straight through FileDataSource as a single progressive stream.
     */
    private fun getMediaSource(path: String?): ProgressiveMediaSource? {
        return path?.let {
            MediaItem.fromUri(Uri.parse(it)).run {
                ProgressiveMediaSource.Factory(
                    FileDataSource.Factory()
                )
                    .createMediaSource(this)
            }
        } ?: kotlin.run {
            createLog(
                "LiftAndLearnState",
                logDebug = true,
                logParams = LogParams(false, null, false, true)
            ) { "getMediaSource: there is a null over here.." }
            null
        }
    }

    private fun createExoPlayerUtils(
        ctx: Context,
        action: (DefaultRenderersFactory, DefaultLoadControl, DefaultMediaSourceFactory) -> Unit
    ) {
        // Builds a fresh set of renderers, load control and extractors on every call and passes
        // them to the callback instead of returning them.
        val renderersFactory = DefaultRenderersFactory(ctx)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
        // Buffers: at least 1500 ms, at most 5000 ms, 500 ms before playback starts and 1000 ms
        // after a rebuffer. It keeps 1000 ms behind the playhead, measured from a keyframe.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(1500, 5000, 500, 1000)
            .setBackBuffer(1000, true)
            .build()
        val extractorsFactory = DefaultExtractorsFactory().apply {
            setMp4ExtractorFlags(1)
        }
        action(renderersFactory, loadControl, DefaultMediaSourceFactory(ctx, extractorsFactory))
    }

    private fun createNewExoPlayer(
        ctx: Context,
        loadControl: DefaultLoadControl,
        renderersFactory: DefaultRenderersFactory,
        mediaSourceFactory: DefaultMediaSourceFactory
    ): ExoPlayer {
        return ExoPlayer.Builder(ctx)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(mediaSourceFactory)
            .setRenderersFactory(renderersFactory)
            .setVideoChangeFrameRateStrategy(0)
            .build()
    }

    private fun initExoPlayersIfNeeded(ctx: Context, viewModel: PlaylistViewModel) {
        // Removes every pending callback and message on the program state's handler, so work
        // queued for the program does not run while tags are shown.
        viewModel.programState.value?.handler?.removeCallbacksAndMessages(null)

        // Example: two active tags with compare on gives true; two tags with compare off, or one
        // tag, gives false.
        val needSecondPlayer = activeTagItems.size > 1 && UpdateSettingsState.isCompareActive

        // Players are built only when missing, so repeated updates reuse them and only stop and
        // reload media.
        if (exoPlayer == null || (needSecondPlayer && exoPlayer2 == null)) {
            createExoPlayerUtils(ctx) { renderersFactory, loadControl, mediaSourceFactory ->
                if (exoPlayer == null) {
                    // Each player gets its own set of renderers, load control and media source
                    // factory.
                    exoPlayer = createNewExoPlayer(ctx, loadControl, renderersFactory, mediaSourceFactory).apply {
                        addCustomAnalyticsListener(ctx)
                    }
                }

                // The nested call builds a second, separate set of factories for player 2.
                if (needSecondPlayer && exoPlayer2 == null) createExoPlayerUtils(ctx) { renderersFactory2, loadControl2, mediaSourceFactory2 ->
                    exoPlayer2 = createNewExoPlayer(ctx, loadControl2, renderersFactory2, mediaSourceFactory2).apply {
                        addCustomAnalyticsListener(ctx)
                    }
                }
            }
        }
    }

    private fun initPlayer(ctx: Context, binding: FragmentPlaylistBinding, media: LocalMedia, isSecondMedia: Boolean): ExoPlayer? {
        // Returns null without touching any view when the path is null or no source can be built.
        // It also returns null when the chosen player does not exist, such as slot 2 with compare
        // off.
        val mediaPath = media.path ?: return null
        val mediaSource = getMediaSource(mediaPath) ?: return null

        return if (!isSecondMedia) {
            exoPlayer?.apply {
                stop()
                clearMediaItems()
                binding.llPlayerView.player = this
                // Rewinds the other slot's player so both sides restart together when one side
                // loads new media.
                exoPlayer2?.seekTo(0)
                prepareExoPlayer(this, mediaSource)
            }
        } else {
            exoPlayer2?.apply {
                stop()
                clearMediaItems()
                binding.llPlayerView2.player = this
                exoPlayer?.seekTo(0)
                prepareExoPlayer(this, mediaSource)
            }
        }
    }

    private fun prepareExoPlayer(exoPlayer: ExoPlayer, mediaSource: ProgressiveMediaSource) {
        exoPlayer.apply {
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
            // Passing true resets the position, so the new media starts from its beginning.
            setMediaSource(mediaSource, true)
            prepare()
        }
    }


    private fun removeInactiveTags(viewModel: PlaylistViewModel, addEventUseCase: AddEventUseCase) {
        // forEach walks the list object it began with. The reassignments below replace the
        // property, not that iteration, so each original entry is still visited.
        currentlyShowingItemsMacList.forEach { displayedItem ->
            if (activeTagItems.none { it.mac?.contains(displayedItem.mac, ignoreCase = true) == true }) {
                // Drops every entry whose mac contains the stale mac, sending a removal event for
                // each one, then keeps one entry per mac.
                currentlyShowingItemsMacList = currentlyShowingItemsMacList.filter {
                    if (!it.mac.contains(displayedItem.mac, ignoreCase = true)) {
                        true
                    } else {
                        sendTagRemovedAnalytic(it.mac, viewModel, addEventUseCase)
                        false
                    }
                }.distinctBy { it.mac }.toMutableList()
            }
        }
    }

    private fun sendTagRemovedAnalytic(mac: String, viewModel: PlaylistViewModel, addEventUseCase: AddEventUseCase) {
        // endTime keeps the latest removal time per mac.
        endTime[mac] = System.currentTimeMillis()
        // Example: shown at 1000 ms, removed at 4000 ms, gives duration 3000 ms for event 502.
        val duration = endTime.getValue(mac) - startTime.getValue(mac)
        // Resetting to 0 makes the next showItem for this key record a fresh start time.
        startTime[mac] = 0

        viewModel.viewModelScope.launch(Dispatchers.IO) {
            sendAnalyticData(502, mac, duration = duration.toInt(), addEvent = addEventUseCase)
        }
    }

    private fun hideAllItems(
        binding: FragmentPlaylistBinding,
        needToBack: Boolean,
        index: Int = -1,
        viewModel: PlaylistViewModel,
        addEventUseCase: AddEventUseCase
    ) {
        // Index 1 clears slot 1 and any other index except -1 clears slot 2. This path stops that
        // slot's player without releasing it and leaves the displayed list as it is.
        if (index != -1) {
            val userImageView = if (index == 1) binding.llUserMediaIv else binding.llUserMediaIv2
            val userVideoView = if (index == 1) binding.llPlayerView else binding.llPlayerView2
            val exoPlayer = if (index == 1) exoPlayer else exoPlayer2

            userImageView.makeGone()
            userVideoView.makeGone()
            userVideoView.player = null
            exoPlayer?.apply {
                stop()
                clearMediaItems()
            }

            binding.foldersRv.makeInvisible()
            binding.foldersRv1.makeInvisible()
            (binding.foldersRv.adapter as? FoldersAdapter)?.submitList(null) {}
            (binding.foldersRv1.adapter as? FoldersAdapter)?.submitList(null) {}
        } else {
            // Removal events for everything on screen are sent here only when no tag is active.
            // Otherwise removeInactiveTags has already reported the tags that went away.
            activeTagItems.ifEmpty {
                currentlyShowingItemsMacList.forEach {
                    sendTagRemovedAnalytic(it.mac, viewModel, addEventUseCase)
                }
            }

            currentlyShowingItemsMacList.clear()
            binding.llUserMediaIv.makeGone()
            binding.llPlayerView.makeGone()
            binding.llUserMediaIv2.makeGone()
            binding.llPlayerView2.makeGone()
            binding.llPlayerView.player = null
            binding.llPlayerView2.player = null

            // needToBack releases both players and sets them to null, so the next update builds
            // new ones, and returns to the folder view by reloading the current folder.
            if (needToBack) {
                exoPlayer?.apply {
                    stop()
                    clearMediaItems()
                    release()
                }
                exoPlayer2?.apply {
                    stop()
                    clearMediaItems()
                    release()
                }
                exoPlayer = null
                exoPlayer2 = null
                binding.foldersRv.makeVisible()
                binding.foldersRv1.makeVisible()
                viewModel.getCurrentFolder(false)
            } else {
                // Without needToBack the players are only stopped and emptied, so they can be
                // reused for the next item.
                exoPlayer?.apply {
                    stop()
                    clearMediaItems()
                }
                exoPlayer2?.apply {
                    stop()
                    clearMediaItems()
                }
                binding.foldersRv.makeInvisible()
                (binding.foldersRv.adapter as? FoldersAdapter)?.submitList(null) {}
                binding.foldersRv1.makeInvisible()
                (binding.foldersRv1.adapter as? FoldersAdapter)?.submitList(null) {}
            }
        }
    }

    private fun showItem(
        item: LocalMedia,
        binding: FragmentPlaylistBinding,
        ctx: Context,
        order: Int,
        description: String,
    ): Any? {
        // An item with a null uuid is still shown but is not recorded, so later checks never see
        // it as displayed.
        if (item.uuid != null) {
            currentlyShowingItemsMacList.add(
                DisplayedItem(
                    order = order,
                    mac = item.uuid,
                    type = description,
                )
            )
        }

        // Timing starts only when no start time is set, so redrawing a tag that is still active
        // keeps its original start.
        if (startTime.getValue(item.uuid) == 0L) {
            startTime[item.uuid] = System.currentTimeMillis()
        }

        // The extension alone picks the view. Images load through Glide into the slot's image
        // view, mp4 goes to the slot's player, and any other type is only logged. The returned
        // value is not used by the callers here.
        return when (item.path?.getFileExt()) {
            "jpg", "png", "jpeg" -> {
                val userImageView = if (order == 1) binding.llUserMediaIv else binding.llUserMediaIv2
                userImageView.makeVisible()
                Glide.with(ctx).load(item.path).into(userImageView)
            }
            "mp4" -> {
                val userVideoView = if (order == 1) binding.llPlayerView else binding.llPlayerView2
                userVideoView.makeVisible()

                // Order 1 uses the first player, and any other order uses the second.
                initPlayer(ctx, binding, item, order != 1)
            }
            else -> {
                createLog("LiftAndLearnState") { "Item type is different" }
            }
        }
    }
}
