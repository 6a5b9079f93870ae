/*
 * Groups screen capture and screen recording operations. Recording control, status queries and
 * save-to-file shots go to the OpenSDK service: queries use blocking sendCommand with boolean
 * decoding, while save calls use postCommand and hand the decoded string reply to an optional
 * callback. Local bitmaps come from screenShot(int), which tries capture routes in order: the
 * virtual display when configured, ScreenControlManager on certain chips and boards, the virtual
 * display above API 32, then hidden SurfaceControl methods reached by reflection and chosen by API
 * level. The reflective route temporarily changes shot-type and mark-type system properties and
 * resets them afterwards.
 */
package com.renvivex.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenvarel.app.ScreenControlManager;
import com.renvivex.sdk.interfaces.Callback;
import com.renvivex.sdk.internal.command.media.CmdMedia;
import com.renvivex.sdk.internal.command.media.SDKMediaType;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.model.SDKScreenRecordConfig;
import com.renvivex.sdk.util.BoardTypeUtils;
import com.renvivex.sdk.util.ConfigUtils;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.PlatformUtils;
import com.renvivex.sdk.util.RLog;
import com.renvivex.sdk.virtualdisplay.SDKVirtualDisplay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 该类封装了和图像处理相关的一些操作。
 * {@link OpenSDK#getInstance()}
 */
public class SDKMediaHelper {

    public static final SDKMediaHelper I = new SDKMediaHelper();

    /**
     * Set once, from the first Context given to screenShot or sourceShot. screenShot(int) is only
     * reached through those two, so it is set before use.
     */
    private Context mContext;

    /**
     * Route for API 27 and below: reflectively calls the static SurfaceControl.screenshot(int,
     * int). Any failure is logged and yields null.
     */
    private Bitmap invokeScreenshot(int displayWidth, int displayHeight) {
        Bitmap bitmap = null;
        try {
            Class<?> c = Class.forName("android.view.SurfaceControl");
            Method m = c.getMethod("screenshot", new Class[]{int.class, int.class});
            bitmap = (Bitmap) m.invoke(null, new Object[]{displayWidth, displayHeight});
        } catch (Exception e) {
            Log.e("ScreenShotApi", "screenshot error!", e);
        }
        return bitmap;
    }

    /**
     * Route for API 28 to 31: looks up the four-argument screenshot overload and passes an
     * all-zero Rect, the display size and 0. Failures are logged and null is returned.
     */
    private Bitmap invokeScreenshotSDK28(int displayWidth, int displayHeight) {
        Log.i("ScreenShotApi", "invokeScreenshotSDK28: ");
        Bitmap bitmap = null;
        Rect sourceCrop = new Rect(0, 0, 0, 0);
        try {
            Class<?> c = Class.forName("android.view.SurfaceControl");
            Method m = c.getDeclaredMethod("screenshot", new Class[]{Rect.class, int.class, int.class, int.class});
            bitmap = (Bitmap) m.invoke(null, new Object[]{sourceCrop, displayWidth, displayHeight, 0});
        } catch (Exception e) {
            Log.e("ScreenShotApi", "screenshot error!", e);
        }
        return bitmap;
    }

    /**
     * Route for API 32: gets the internal display token, builds capture arguments for it, calls
     * captureDisplay and converts the result with asBitmap. Catching Throwable turns any
     * reflective or linkage error into a null return.
     */
    @SuppressLint("BlockedPrivateApi")
    public static Bitmap invokeScreenshotSDK32(int displayWidth, int displayHeight){
        Log.i("ScreenShotApi", "invokeScreenshotSDK32: " +displayWidth + "x" + displayHeight);
        try {
            Class<?> c = Class.forName("android.view.SurfaceControl");
            Method getInternalDisplayToken = c.getDeclaredMethod("getInternalDisplayToken");
            IBinder displayToken = (IBinder) getInternalDisplayToken.invoke(null);
            Object args = newDisplayCaptureArgs(displayToken, displayWidth, displayHeight);
            Method captureDisplay = c.getDeclaredMethod("captureDisplay", args.getClass());
            Object image = captureDisplay.invoke(null, args);
            if (image != null){
                Method asBitmap = image.getClass().getDeclaredMethod("asBitmap");
                return (Bitmap) asBitmap.invoke(image);
            }
        } catch (Throwable e) {
            Log.e("ScreenShotApi", "invokeScreenshotSDK32 error!", e);
        }
        return null;
    }

    private boolean isGalleryVisible(Context context) {
        boolean visible = isPackageVisible(context, "com.hisilicon.higallery");
        return visible;
    }

    private boolean isInAndroid(Context context) {
        boolean visible = isPackageVisible(context, "com.cvte.tv.setting");
        return !visible;
    }

    private boolean isPackageVisible(Context context, String packageName) {
        // The string "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo mn : list) {
            // 100 and 200 are the IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE levels of
            // RunningAppProcessInfo. Matching is done on the process name.
            if (((mn.importance == 200) || (mn.importance == 100))
                    && (packageName.equals(mn.processName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the capture arguments through the hidden Builder: construct it with the display
     * token, call setSize, then build. Every reflective exception is thrown to
     * invokeScreenshotSDK32, which catches it.
     */
    @SuppressLint("BlockedPrivateApi")
    private static Object newDisplayCaptureArgs(IBinder displayToken, int width,
                                                int height) throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException {
        Class<?> aClass = Class.forName("android.view.SurfaceControl$DisplayCaptureArgs$Builder");
        Constructor<?> constructor = aClass.getConstructor(IBinder.class);
        Method setSize = aClass.getDeclaredMethod("setSize", int.class, int.class);
        Object builder = constructor.newInstance(displayToken);
        setSize.invoke(builder, width, height);
        Method build = aClass.getDeclaredMethod("build");
        return build.invoke(builder);
    }

    public boolean isScreenRecordPausing() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.IS_SCREEN_RECORD_PAUSING))
        );
    }

    public boolean isScreenRecording() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.IS_SCREEN_RECORDING))
        );
    }

    /**
     * SDKMediaDataManager calls this before registering a client. It clears its segment cache when
     * the answer is false.
     */
    public boolean obtainingScreenData() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.IS_OBTAINING_SCREEN_DATA))
        );
    }

    public boolean pauseScreenRecord() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.PAUSE_SCREEN_RECORD))
        );
    }

    public boolean resumeScreenRecord() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.RESUME_SCREEN_RECORD))
        );
    }

    public void saveScreenShot(String path, final Callback<String> callback) {
        // Asynchronous. The reply is decoded as a string only when a callback is given; otherwise
        // it is dropped.
        OpenSDK.getInstance().postCommand(CmdMedia.obtain(SDKMediaType.SAVE_SNAPSHOT_WITH_PATH, path), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                if (callback != null) {
                    callback.call(ParseUtil.decodeStringResponse(response));
                }
            }
        });
    }

    public void saveScreenShotEncrypt(String path, final Callback<String> callback) {
        OpenSDK.getInstance().postCommand(
                CmdMedia.obtain(SDKMediaType.SAVE_SNAPSHOT_ENCRYPT_WITH_PATH, path),
                new ResponseCallback() {
                    @Override
                    public void onCall(SDKResponse response) {
                        if (callback != null) {
                            callback.call(ParseUtil.decodeStringResponse(response));
                        }
                    }
                }
        );
    }

    public void saveSourceShot(String path, final Callback<String> callback) {
        OpenSDK.getInstance().postCommand(CmdMedia.obtain(SDKMediaType.SAVE_SOURCE_SHOT_WITH_PATH, path), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                if (callback != null) {
                    callback.call(ParseUtil.decodeStringResponse(response));
                }
            }
        });
    }

    /**
     * 获取屏幕截图
     *
     * @see ScreenControlManager
     */
    public Bitmap screenShot(Context context) {
        // Only the first Context is kept. Taking its application context avoids holding an
        // Activity.
        if (this.mContext == null) {
            this.mContext = context.getApplicationContext();
        }
        // Type 2 is passed on as the shot-type property value and to the ScreenControlManager
        // capture.
        return screenShot(2);
    }

    /**
     * 获取 Source 截图
     *
     * @see ScreenControlManager
     */
    public Bitmap sourceShot(Context context) {
        if (this.mContext == null) {
            this.mContext = context.getApplicationContext();
        }
        // Uses type 2 when the settings process is neither foreground nor visible, and type 0
        // otherwise.
        return isInAndroid(context) ? screenShot(2) : screenShot(0);
    }

    public boolean startScreenRecord(String path) {
        // Both microphone and internal audio are switched on by default.
        return startScreenRecord(path, true, true);
    }

    public boolean startScreenRecordWithAllParams(SDKScreenRecordConfig config) {
        // The whole config object travels as the command argument.
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(
                        CmdMedia.obtain(SDKMediaType.START_SCREEN_RECORD_WITH_ALL_PARAMS, config)
                )
        );
    }

    public boolean stopScreenRecord() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdMedia.obtain(SDKMediaType.STOP_SCREEN_RECORD))
        );
    }

    public boolean startScreenRecord(String path, boolean useMicrophone, boolean useInternalAudio) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(
                        CmdMedia.obtain(
                                SDKMediaType.START_SCREEN_RECORD,
                                new SDKScreenRecordConfig(path, useMicrophone, useInternalAudio)
                        )
                )
        );
    }

    /**
     * Synchronized, so one caller's property changes and their reset finish before another capture
     * starts on this instance.
     */
    private synchronized Bitmap screenShot(int type) {
        if (ConfigUtils.isCaptureFromVds()) {
            RLog.i("ScreenShotApi", "isCaptureFromVds select screenShot:SDKVirtualDisplay ");
            return SDKVirtualDisplay.getInstance().screenShot(mContext);
        }
        // This branch and the two around it return before any system property is touched. Only the
        // reflective route changes the properties.
        if (PlatformUtils.isMLGChip() || BoardTypeUtils.is972Machine() || BoardTypeUtils.is982Machine()) {
            RLog.i("ScreenShotApi", "screenShot:for972 ");
            int[] arrSize = new int[2];
            // Fills arrSize with the screen width and height, which then size the capture.
            ScreenControlManager.getScreenInfo(mContext, arrSize);
            return ScreenControlManager.captureAmlogic(mContext, arrSize[0], arrSize[1], type);
        }

        if (Build.VERSION.SDK_INT > 32) {
            RLog.i("ScreenShotApi", "sdk > 32,screenShot:SDKVirtualDisplay ");
            return SDKVirtualDisplay.getInstance().screenShot(mContext);
        }

        String shotTypeProp = "persist.sys.shot_type";
        String markTypeProp = "persist.sys.mark_type";

        Bitmap bitmap = null;
        // Remembers the current shot type so it can be reset afterwards; an unset property reads
        // as 2.
        int defaultType = SystemProperties.getInt(shotTypeProp, 2);
        Log.i("ScreenShotApi", "Before the screenshot, set " + shotTypeProp + " to " + type + " - " + mContext.getPackageName());
        SystemProperties.set(shotTypeProp, Integer.toString(type));
        // The mark type is 1 while the gallery process is foreground or visible, and 0 otherwise.
        SystemProperties.set(markTypeProp, Integer.toString(isGalleryVisible(mContext) ? 1 : 0));
        try {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int displayWidth = metrics.widthPixels;
            int displayHeight = metrics.heightPixels;
            // API 32 uses captureDisplay, 28 to 31 use the four-argument screenshot, and anything
            // older uses the two-argument one.
            if (Build.VERSION.SDK_INT == 32) {
                bitmap = invokeScreenshotSDK32(displayWidth, displayHeight);
            } else if (Build.VERSION.SDK_INT > 27) {
                bitmap = invokeScreenshotSDK28(displayWidth, displayHeight);
            } else {
                bitmap = invokeScreenshot(displayWidth, displayHeight);
            }
        } catch (Exception e) {
            Log.e("ScreenShotApi", "Screen shot fail!", e);
        }

        // Resets the property only when it was changed. For example, a stored value of 2 with type
        // 0 is reset to 2, while type 2 causes no write.
        if (type != defaultType) {
            Log.i("ScreenShotApi", "After the screenshot, set " + shotTypeProp + " to " + defaultType + " - " + mContext.getPackageName());
            SystemProperties.set(shotTypeProp, Integer.toString(defaultType));
        }

        // The mark type is forced back to 0 whenever it reads nonzero, even if it was nonzero
        // before this call.
        if (SystemProperties.getInt(markTypeProp, 0) != 0) {
            SystemProperties.set(markTypeProp, Integer.toString(0));
        }

        return bitmap;
    }

    public void saveScreenShot(final Callback<String> callback) {
        // Like the path variant, but the command carries no path argument.
        OpenSDK.getInstance().postCommand(CmdMedia.obtain(SDKMediaType.SAVE_SNAPSHOT), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                if (callback != null) {
                    callback.call(ParseUtil.decodeStringResponse(response));
                }
            }
        });
    }

    public void saveScreenShotEncrypt(final Callback<String> callback) {
        OpenSDK.getInstance().postCommand(CmdMedia.obtain(SDKMediaType.SAVE_SNAPSHOT_ENCRYPT), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                if (callback != null) {
                    callback.call(ParseUtil.decodeStringResponse(response));
                }
            }
        });
    }

    public void saveSourceShot(final Callback<String> callback) {
        OpenSDK.getInstance().postCommand(CmdMedia.obtain(SDKMediaType.SAVE_SOURCE_SHOT), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                if (callback != null) {
                    callback.call(ParseUtil.decodeStringResponse(response));
                }
            }
        });
    }
}
