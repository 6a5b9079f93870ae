/*
 * WebView ValueCallback that casts the received value to Boolean and passes it to
 * PlayerUtils.flushCookies.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.zentero.player.presentation.playlist.util.PlayerUtils;

public final class BooleanValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object object) {
        PlayerUtils.flushCookies((Boolean)object);
    }
}
