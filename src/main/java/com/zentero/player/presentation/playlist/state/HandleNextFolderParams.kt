/*
 * Groups the view model, the dialog, a primary and a secondary FoldersAdapter, two RecyclerView
 * lists, a lifecycle owner and a frame layout into one value. The frame layout is private, so only
 * code inside the class can read it.
 */
package com.zentero.player.presentation.playlist.state

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.zentero.player.common.Toastie
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter

data class HandleNextFolderParams(
    val viewModel: PlaylistViewModel,
    val dialog: Toastie,
    val primaryAdapter: FoldersAdapter,
    val secondaryAdapter: FoldersAdapter,
    val foldersRv: RecyclerView,
    val foldersRvOld: RecyclerView,
    val lifecycleOwner: LifecycleOwner,
    private val frameLayout: FrameLayout,
)
