/*
 * Client-side helper for the virtual-display service, exposed as an eagerly created singleton.
 * Each call looks up the service binder anew, and createVirtualDisplay and releaseVirtualDisplay
 * forward to it. screenShot pairs them around an ImageReader to capture the default display as a
 * Bitmap, retrying when the frame is empty.
 */
package com.renvivex.sdk.virtualdisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.renvivex.sdk.OpenSDK;
import com.renvivex.sdk.internal.utils.SDKServiceManager;

import java.nio.ByteBuffer;

public class SDKVirtualDisplay {

    private static SDKVirtualDisplay sInstance = new SDKVirtualDisplay();

    private SDKVirtualDisplay() {

    }

    public static SDKVirtualDisplay getInstance() {
        return sInstance;
    }

    public String createVirtualDisplay(Surface surface, int display_w_px, int display_h_px) {
        // Returns null, without calling anything, when the service binder is not available; a
        // RemoteException also yields null after logging.
        IVirtualDisplayService vds = getVirtualDisplayService();
        if (vds == null) {
            return null;
        }

        try {
            return vds.createVirtualDisplay(OpenSDK.getInstance().getToken(), surface, display_w_px, display_h_px);
        } catch (RemoteException e) {
            Log.e("SDKVirtualDisplay", "createVirtualDisplay failed", e);
        }
        return null;
    }

    public void releaseVirtualDisplay(String name) {
        IVirtualDisplayService vds = getVirtualDisplayService();
        if (vds == null) {
            return;
        }

        try {
            vds.releaseVirtualDisplay(name);
        } catch (RemoteException e) {
            Log.e("SDKVirtualDisplay", "createVirtualDisplay failed", e);
        }
    }

    /**
     * Captures the default display through a temporary virtual display.
     */
    public Bitmap screenShot(Context context) {
        // Blocks the calling thread: each captureImage may sleep up to 10 × 250 ms = 2.5 s, and up
        // to four captures can run, so the worst case is about 10 s.
        ImageReader imageReader = createImageReader(context);
        if (imageReader == null) {
            return null;
        }

        // The name is null if creation failed; capture still proceeds and the null name is passed
        // to releaseVirtualDisplay.
        String virtualDisplayName = createVirtualDisplay(imageReader.getSurface(), imageReader.getWidth(),
                imageReader.getHeight());

        Bitmap capture = captureImage(imageReader);
        int retry = 0;
        // Only a non-null bitmap that checkBitmap rejects is retried, so there is the first
        // capture plus at most three more.
        while (capture != null && !checkBitmap(capture)) {
            if (retry >= 3) {
                break;
            }
            capture = captureImage(imageReader);
            retry++;
            Log.d("SDKVirtualDisplay", "try read bitmap " + retry);
        }
        // Reader and display are released on every path that reaches here, including a null
        // capture.
        imageReader.close();
        releaseVirtualDisplay(virtualDisplayName);
        return capture;
    }

    private ImageReader createImageReader(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        // Format 1 is PixelFormat.RGBA_8888, four bytes per pixel, matching the ARGB_8888 bitmap
        // the buffer is copied into; two images may be held at once.
        return ImageReader.newInstance(realSize.x, realSize.y, 1, 2);
    }

    private Bitmap captureImage(ImageReader imageReader) {
        // Wait for an image to become available, retrying up to 10 times.
        Image image = null;
        int retryCount = 0;
        while (image == null) {
            if (retryCount >= 10) {
                break;
            }
            retryCount++;
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, leaving image null so the method returns null.
                break;
            }
            image = imageReader.acquireLatestImage();
        }
        if (image == null) {
            return null;
        }
        try {
            ByteBuffer buffer;
            int width;
            int height;
            int pixelStride;
            int rowStride;
            int rowPadding;
            Bitmap bitmap = null;
            Image.Plane[] planes = image.getPlanes();
            buffer = planes[0].getBuffer();
            pixelStride = planes[0].getPixelStride();
            rowStride = planes[0].getRowStride();
            // rowStride can exceed width × pixelStride. For example, width 1920, pixelStride 4 and
            // rowStride 7744 give rowPadding 64 and a bitmap width of 1920 + 16 = 1936, so the
            // returned bitmap keeps the padding columns on the right.
            rowPadding = rowStride - pixelStride * imageReader.getWidth();

            width = imageReader.getWidth() + rowPadding / pixelStride;
            height = imageReader.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.copyPixelsFromBuffer(buffer);

            image.close();
            return bitmap;
        } catch (Exception e) {
            Log.d("SDKVirtualDisplay", "captureImage error", e);
            return null;
        }
    }

    private boolean checkBitmap(Bitmap bitmap) {
        boolean ret = true;
        // Samples every 10th pixel, column by column. A fully transparent 0 fails at once, opaque
        // black 0xFF000000 keeps scanning, and any other colour passes. So a coloured pixel at (0,
        // 10) after black at (0, 0) returns true.
        for (int x = 0;x < bitmap.getWidth(); x += 10) {
            for (int y = 0; y < bitmap.getHeight(); y += 10) {
                int color = bitmap.getPixel(x, y);
                if (color == 0) {
                    ret = false;
                    Log.d("SDKVirtualDisplay", "checkBitmap failed, bitmap is Translucent");
                    return ret;
                } else if (color == (0xff << 24)) {
                } else {
                    return true;
                }
            }
        }
        // Reached only when every sampled pixel was opaque black.
        ret = false;
        Log.d("SDKVirtualDisplay", "checkBitmap failed, bitmap is total black");
        return ret;
    }

    private IVirtualDisplayService getVirtualDisplayService() {
        SDKServiceManager sdkServiceManager = SDKServiceManager.i();
        IVirtualDisplayService virtualDisplayService = null;
        IBinder iBinder = sdkServiceManager.getService("virtual_display");
        if (iBinder != null) {
            virtualDisplayService = IVirtualDisplayService.Stub.asInterface(iBinder);
        }
        return virtualDisplayService;
    }
}
