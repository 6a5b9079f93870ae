/*
 * Captures the screen through native functions in the screen_record library, which is loaded only
 * on HISI boards, and wraps them in a start, read and stop sequence on the shared INSTANCE.
 * startRecord picks the capture size from the board type and the persist.sys.screenorientation
 * property. mIsRecording rejects a second start until stopRecord clears it. The static native
 * methods can also be called directly, bypassing that flag.
 */
package com.renvivex.vtv.impl;

import android.os.SystemProperties;

import com.renvivex.sdk.util.BoardTypeUtils;

public class ScreenRecordHelper {

    public static final ScreenRecordHelper INSTANCE = new ScreenRecordHelper();

    /**
     * Volatile so a value set on one thread is read by the next startRecord on another.
     */
    private volatile boolean mIsRecording;

    static {
        // On other boards the library is not loaded, so calling any native method here throws
        // UnsatisfiedLinkError.
        if (BoardTypeUtils.isHISIMachine()) {
            System.loadLibrary("screen_record");
        }
    }

    public static native boolean startRecordScreen(int width, int height);

    public static native boolean startRecordScreen(int width, int height, boolean keepRatio);

    public static native int getRecordScreenData(byte[] bufferOut);

    public static native boolean finishRecordScreen();

    private boolean isScreenVertical() {
        String screenRotate = SystemProperties.get("persist.sys.screenorientation", "");
        if (screenRotate.equals("portrait") || screenRotate.equals("upsideDown")) {
            // portrait and upsideDown return false; any other value, including the empty default
            // for a missing property, returns true.
            return false;
        }
        return true;
    }

    private void recordVertical() {
        // 510 and 551 boards capture 1280x720 and all others 1920x1080, both through the
        // two-argument overload.
        if (BoardTypeUtils.is510Machine() || BoardTypeUtils.is551Machine()) {
            ScreenRecordHelper.startRecordScreen(1280, 720);
        } else {
            ScreenRecordHelper.startRecordScreen(1920, 1080);
        }
    }

    public int getRecordData(byte[] bufferOut) {
        // Passes bufferOut to the native reader and returns its int result unchanged.
        return ScreenRecordHelper.getRecordScreenData(bufferOut);
    }

    public void startRecord() {
        if (mIsRecording) {
            // Unchecked exception: a second start before stopRecord is a caller error.
            throw new RuntimeException("You have started record, must call finishRecord first.");
        }
        // Set before starting and kept even if the native start returns false, since that result
        // is ignored; only stopRecord clears it.
        mIsRecording = true;
        if (isScreenVertical()) {
            recordVertical();
        } else {
            // portrait or upsideDown orientation captures 720x1280 with keepRatio true.
            startRecordScreen(720, 1280, true);
        }
    }

    public void stopRecord() {
        // Cleared before finishing, whatever finishRecordScreen returns, so startRecord can run
        // again.
        mIsRecording = false;
        finishRecordScreen();
    }
}
