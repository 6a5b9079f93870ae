package com.zentero.player.presentation.playlist.adapter

import com.google.android.exoplayer2.Player

/**
 * First rendered frame runs [reveal]; the ready state separately releases the scene.
 */
class FirstFrameListener(
    private val reveal: Runnable,
    private val vh: ScreenPartitionVH
) : Player.Listener {
    override fun onRenderedFirstFrame() {
        reveal.run()
    }

    /** Releases the scene once the player is ready while the surface is held for this scene. */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY && vh.surfaceHeldForScene) {
            vh.notifyInitialContentReady()
        }
    }
}
