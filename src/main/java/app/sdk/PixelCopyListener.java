/*
 * Pixel-copy completion listener that passes the copy result code to one of two handlers. Each
 * handler expects its own pair of objects, stored untyped and cast in the callback.
 */
package app.sdk;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.zentero.player.common.state.ScreenshotCommandState;

import io.sentry.android.core.internal.util.ScreenshotUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    // Picks which handler receives the pixel copy result.
    public final int selector;
    public final Object target;
    public final Object argument;

    /**
     * target and argument must match the selector. Nonzero needs an AtomicBoolean and a
     * CountDownLatch. Zero needs a Bitmap and a ScreenshotCommandState, or the casts fail.
     */
    public PixelCopyListener(Object that, Object another, int selector) {
        this.selector = selector;
        this.target = that;
        this.argument = another;
    }

    @Override
    public final void onPixelCopyFinished(int i) {
        // The result code i is passed on unchanged; neither branch inspects it here.
        if (selector != 0)
            ScreenshotUtils.b((AtomicBoolean)target, (CountDownLatch)argument, i);
        else
            ScreenshotCommandState.onPixelCopyFinished((Bitmap)target, (ScreenshotCommandState)argument, i);
    }
}
