package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Backs the deprecated SDKSystemHelper.getScreenShot calls with SDKMediaHelper: the whole screen
 * with the OSD, or the source picture without it.
 */
class InternalScreenShotHelper {

    Bitmap screenShot(Context context, boolean withOsd, boolean isFullscreen) {
        return withOsd ? SDKMediaHelper.I.screenShot(context) : SDKMediaHelper.I.sourceShot(context);
    }
}
