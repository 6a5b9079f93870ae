/*
 * Value callback that casts each received value to String and passes it to one of two static
 * view-holder handlers. Kind 0 uses handleScriptResult, and every other kind uses
 * processScriptResult.
 */
package app.screen;

import android.webkit.ValueCallback;

import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH;

public final class ScreenPartitionStringCallback implements ValueCallback {
    public final int kind;
    public final ScreenPartitionVH holder;

    public ScreenPartitionStringCallback(ScreenPartitionVH holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a String throws ClassCastException before either handler runs.
        switch (this.kind) {
            case 0 -> ScreenPartitionVH.handleScriptResult(this.holder, (String) value);
            default -> ScreenPartitionVH.processScriptResult(this.holder, (String) value);
        }
    }
}
