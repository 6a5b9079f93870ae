/*
 * Captures the screen into a Bitmap, either through a JNI library or through hidden SurfaceControl
 * methods reached by reflection. captureAmlogic is the entry point: it maps a shot type to one of
 * three capture codes and sends video and combined captures to the native path. For OSD-only
 * captures it picks a method by SDK level. The native path goes through a singleton whose
 * constructor first calls native_ConnectScreenControl. Only native captures get rotated 180
 * degrees when a panel config file marks the panel reversed, and every path returns null on
 * failure.
 */
package com.zenvarel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceControl;
import android.view.WindowManager;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.RLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class ScreenControlManager extends Object
implements SDKParsable
{
    /**
     * Capture codes passed as outputFormat to native_ScreenCapBuffer, selecting video only, video
     * with OSD, or OSD only.
     */
    public static final int AMLOGIC_CAPTURE_VIDEO_ONLY = 0;
    public static final int AMLOGIC_CAPTURE_VIDEO_AND_OSD = 1;
    public static final int AMLOGIC_CAPTURE_OSD_ONLY = 2;

    /**
     * SDK_INT thresholds that captureAmlogic compares against to choose an OSD-only capture path.
     */
    private static final int SDK_VERSION_ANDROID_11 = 30;
    private static final int SDK_VERSION_ANDROID_13 = 33;
    private static final int SDK_VERSION_ANDROID_14 = 34;

    private static final String TAG = "ScreenControlManager";

    /**
     * Holder idiom: the JVM initializes this class only on the first read of INSTANCE.instance,
     * which builds the singleton and connects to native code at that moment. Class initialization
     * guarantees a single instance even under concurrent first calls.
     */
    public static class INSTANCE {
        private static final ScreenControlManager instance = new ScreenControlManager();

        private INSTANCE() {}
    }

    private ScreenControlManager() {
        // Runs at most once per process, because the constructor is private and only the holder
        // calls it, and it runs before any native capture call on the instance.
        native_ConnectScreenControl();
    }

    static {
        // Loads the JNI library when the outer class initializes, which happens before the holder
        // can build the instance, so the native declarations below can bind. A missing library
        // makes class initialization fail with UnsatisfiedLinkError.
        System.loadLibrary("screencontrol_jni");
    }

    private native void native_ConnectScreenControl();

    private native int native_ScreenCap(int xOffset, int yOffset, int imageWidth,
                                        int imageHeight, int horizontalScale,
                                        int verticalScale, int outputFormat,
                                        String fileName);

    /**
     * The returned array is read as ARGB_8888 pixels at 4 bytes each, so a 1920x1080 capture needs
     * at least 8,294,400 bytes or copyPixelsFromBuffer throws. A null return signals failure.
     */
    private native byte[] native_ScreenCapBuffer(int xOffset, int yOffset, int imageWidth,
                                                 int imageHeight, int horizontalScale,
                                                 int verticalScale, int outputFormat);

    private native int native_ScreenRecord(int xOffset, int yOffset, int imageWidth,
                                           int imageHeight, int horizontalScale,
                                           int verticalScale, String filename);

    private native void native_ForceStop();

    //-----------------------------------------------------------------------------
    // ScreenCapture
    //-----------------------------------------------------------------------------

    private static Bitmap adjustRotation(Bitmap bitmap, int rotation) {
        // Rotates around the bitmap centre into a new bitmap of the same size and leaves the
        // source for the caller to recycle. At 180 degrees, pixel (x, y) lands at (w - x, h - y),
        // so the image fits exactly.
        Matrix m = new Matrix();
        m.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(bitmap, m, null);
        return bm;
    }

    /**
     * Returns true only when the panel config file exists and has a line equal to panel_reverse=1,
     * ignoring case and surrounding whitespace. A missing file or a read error gives false.
     */
    private static boolean isReverseScreen() {
        File file = new File("/factorydata/tvconfig/panel/vbyone_1region.ini");
        if (!file.exists()) {
            return false;
        }
        BufferedReader bufferedReader = null;
        FileInputStream isr = null;
        try {
            boolean reversed = false;
            isr = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(isr));
            while (true) {
                String txt = bufferedReader.readLine();
                if (txt != null) {
                    // Stops at the first matching line, so later lines cannot undo a match.
                    if (txt.trim().equalsIgnoreCase("panel_reverse=1")) {
                        reversed = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            // Each close sits in its own try, so a failure closing one reader still closes the
            // other and the result is still returned.
            boolean result = reversed;
            try {
                bufferedReader.close();
            } catch (IOException ex) {
                RLog.e(TAG, ex);
            }
            try {
                isr.close();
            } catch (IOException ex) {
                RLog.e(TAG, ex);
            }
            return result;
        } catch (IOException e) {
            RLog.e(TAG, e);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    RLog.e(TAG,ex);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    RLog.e(TAG, ex);
                }
            }
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    RLog.e(TAG, ex);
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    RLog.e(TAG, ex);
                }
            }
            throw th;
        }
        return false;
    }

    /**
     * Requests the full width x height area with zero offsets, passing the same width and height
     * as the scale arguments.
     */
    private static Bitmap invokeScreenshotByNative(int width, int height, int type) {
        Log.i(TAG, "native_ScreenCapBuffer " + width + "," + height + " type = " + type);
        byte[] buffer = INSTANCE.instance.native_ScreenCapBuffer(0, 0, width, height, width, height, type);
        // A null from native is passed up to the caller unchanged.
        if (buffer == null) {
            Log.i(TAG, "invokeScreenshotByNative buffer is null");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
        // The config file is re-read on every capture. The unrotated bitmap is recycled once the
        // rotated copy exists.
        if (isReverseScreen()) {
            Bitmap bm = adjustRotation(bitmap, 180);
            bitmap.recycle();
            return bm;
        }
        return bitmap;
    }

    /**
     * For SDK 33 and up, it gets display 0, its physical display id, and then the SurfaceControl
     * token for that id. It then builds DisplayCaptureArgs cropped to (0, 0, width, height) at the
     * same size, captures, and converts the buffer to a Bitmap. Any exception, such as a missing
     * hidden method, is logged and yields null.
     */
    private static Bitmap invokeScreenshotSDK33(Context context, int width, int height) {
        try {
            Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0);
            Object displayAddress = display.getClass().getMethod("getAddress").invoke(display);
            Object displayId = Class.forName("android.view.DisplayAddress$Physical").getMethod("getPhysicalDisplayId").invoke(displayAddress);
            Method physicalDisplayToken = SurfaceControl.class.getMethod("getPhysicalDisplayToken", Long.TYPE);
            // getPhysicalDisplayToken is static, hence the null receiver, and invoke unboxes the
            // Long id.
            IBinder token = (IBinder) physicalDisplayToken.invoke(null, displayId);
            Class<?> captureArgsClass = Class.forName("android.view.SurfaceControl$DisplayCaptureArgs$Builder");
            Constructor<?> constructor = captureArgsClass.getConstructor(IBinder.class);
            Object builder = constructor.newInstance(token);
            Method setSourceCrop = captureArgsClass.getMethod("setSourceCrop", Rect.class);
            Rect rect = new Rect(0, 0, width, height);
            setSourceCrop.invoke(builder, rect);
            Method setSize = captureArgsClass.getMethod("setSize", Integer.TYPE, Integer.TYPE);
            setSize.invoke(builder, width, height);
            Method build = captureArgsClass.getMethod("build");
            Object captureArgs = build.invoke(builder);
            // The lookup uses the built object's runtime class, so that class must equal the
            // declared parameter type.
            Method captureDisplay = SurfaceControl.class.getMethod("captureDisplay", captureArgs.getClass());
            Object screenshotBufferObj = captureDisplay.invoke(null, captureArgs);

            Method asBitmap = screenshotBufferObj.getClass().getMethod("asBitmap");

            return (Bitmap) asBitmap.invoke(screenshotBufferObj);
        } catch (Exception e) {
            Log.e(TAG, "captureScreen failed", e);
            return null;
        }
    }

    /**
     * Calls the hidden screenshot(Rect, int, int, int) with an all-zero Rect, the requested size
     * and a final 0; captureAmlogic uses it on SDK 30 to 32. On failure screenShotBuffer stays
     * null, and that null is returned.
     */
    private static Bitmap invokeScreenshotSDK28(int width, int height) {
        Log.i(TAG, "invokeScreenshotSDK28: ");
        Rect screenRect = new Rect(0, 0, 0, 0);
        Bitmap screenShotBuffer = null;
        try {
            Class<?> cls = Class.forName("android.view.SurfaceControl");
            screenShotBuffer = (Bitmap) cls.getDeclaredMethod("screenshot", Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE).invoke(null, screenRect, width, height, 0);
        } catch (Exception e) {
            Log.e(TAG, "screenshot error!", e);
        }
        return screenShotBuffer;
    }

    /**
     * The two-int screenshot overload of releases before 30, called by reflection as it is absent
     * from newer SDKs; any failure is logged and null is returned.
     */
    private static Bitmap invokeScreenshot(int width, int height) {
        try {
            return (Bitmap) SurfaceControl.class.getMethod("screenshot", Integer.TYPE, Integer.TYPE).invoke(null, width, height);
        } catch (Exception e) {
            Log.e(TAG, "screenshot error!", e);
            return null;
        }
    }

    /**
     * Writes the default display size in pixels into size[0] for width and size[1] for height. The
     * array needs at least two slots, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void getScreenInfo(Context context, int[] size) {
        Point pt = new Point();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(pt);
        size[0] = pt.x;
        size[1] = pt.y;
    }

    /**
     * shotType is compared against SDKShotType ordinals, so callers pass an ordinal, not one of
     * the capture codes above.
     */
    public static Bitmap captureAmlogic(Context context, int width, int height, int shotType) {
        int type;
        // Only VIDEO_ONLY and OSD_ONLY are matched explicitly, and any other ordinal becomes video
        // plus OSD. For example, OSD_ONLY's ordinal gives code 2, which takes the SDK-dependent
        // branch below.
        if (shotType == SDKShotType.VIDEO_ONLY.ordinal()) {
            type = AMLOGIC_CAPTURE_VIDEO_ONLY;
        } else if (shotType == SDKShotType.OSD_ONLY.ordinal()) {
            type = AMLOGIC_CAPTURE_OSD_ONLY;
        } else {
            type = AMLOGIC_CAPTURE_VIDEO_AND_OSD;
        }

        // OSD-only captures try the newest path first: native from SDK 34, DisplayCaptureArgs on
        // 33, the four-argument screenshot on 30 to 32, and the two-argument one below 30. The
        // reflection paths never apply the panel-reversal rotation.
        if (type == AMLOGIC_CAPTURE_OSD_ONLY) {
            if (Build.VERSION.SDK_INT >= SDK_VERSION_ANDROID_14) {
                return invokeScreenshotByNative(width, height, type);
            }
            if (Build.VERSION.SDK_INT >= SDK_VERSION_ANDROID_13) {
                return invokeScreenshotSDK33(context, width, height);
            }
            if (Build.VERSION.SDK_INT >= SDK_VERSION_ANDROID_11) {
                return invokeScreenshotSDK28(width, height);
            }
            return invokeScreenshot(width, height);
        } else {
            // Video-only and combined captures always go native regardless of SDK level, and
            // context is unused on this branch.
            Log.i(TAG, "captureAmlogic:type " + type);
            return invokeScreenshotByNative(width, height, type);
        }
    }
}
