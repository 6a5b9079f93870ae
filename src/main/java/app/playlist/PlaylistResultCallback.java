/*
 * Value callback that casts each received value to Boolean and passes it to a static playlist
 * fragment handler; a null value passes through as null.
 */
package app.playlist;

import android.webkit.ValueCallback;

import com.zentero.player.presentation.playlist.PlaylistFragment;

public final class PlaylistResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        PlaylistFragment.onBooleanResult((Boolean) value);
    }
}
