/*
 * Singleton function that binds an already inflated view to FragmentPlaylistBinding and fits
 * anywhere a View-to-binding factory is expected.
 */
package com.zentero.player.presentation.playlist

import android.view.View
import com.zentero.player.databinding.FragmentPlaylistBinding

internal object FragmentPlaylistBinder : (@ParameterName(name = "p0") View) -> FragmentPlaylistBinding {
    override fun invoke(p0: View): FragmentPlaylistBinding {
        return FragmentPlaylistBinding.bind(p0);
    }
}
