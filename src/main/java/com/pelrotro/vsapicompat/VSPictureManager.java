/*
 * Wraps the picture service that VSServiceManager returns under the name "vspicture", and exposes
 * it through enums declared in this class. Getters and setters delegate to the picManager field.
 * Enum arguments and results pass through Utils.enumMapping, or its list and map variants, in both
 * directions. The rotation and all-source-list listener methods still take the service's own enum
 * types. Many calls first compare VSServiceManagerCompat.DEVICE_VERSION with a minimum version; on
 * an older device they skip the service and either return a fixed default or do nothing.
 * picManager must be set by setVsService, which the constructor calls, before any other method is
 * used.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.tv.TvView;
import android.os.Handler;

import com.pelrotro.vsapi.VSServiceManager;
import com.pelrotro.vsapi.VSStatusCallback.IBacklightChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IBrightnessChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IColorTempChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IContrastChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IHueChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IPictureModeChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IResolutionChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISaturationChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISharpnessChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISourceAliasMapChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISourceChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISourceSignalChangeCallback;
import com.pelrotro.vsapi.VSStatusCallback.IStatusChangedEnumCallback;
import com.pelrotro.vsapi.VSStatusCallback.IStatusChangedListCallback;
import com.pelrotro.vsapi.VSStatusCallback.ISupportedSourceListChangedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VSPictureManager {
    /**
     * Shared instance built lazily by getInstance; volatile so a thread that sees it non-null also
     * sees its fully set picManager field.
     */
    private static volatile VSPictureManager sVsPicManager;
    /**
     * Service handle that every delegating method dereferences; it is replaced whenever
     * setVsService runs again.
     */
    com.pelrotro.vsapi.VSPictureManager picManager;

    /**
     * Public, so callers can build extra instances apart from the shared one; each instance looks
     * up the service itself.
     */
    public VSPictureManager(Context context) {
        setVsService(context);
    }

    /**
     * Double-checked locking: the lock is taken only while the shared instance is still null. Only
     * the first caller's context is used to look up the service; contexts passed on later calls
     * are ignored.
     */
    public static VSPictureManager getInstance(Context context) {
        if (sVsPicManager == null) {
            synchronized (VSPictureManager.class) {
                if (sVsPicManager == null) {
                    sVsPicManager = new VSPictureManager(context);
                }
            }
        }
        return sVsPicManager;
    }

    /**
     * Source names offered to callers; each value is converted to or from the service's Source
     * type through Utils.enumMapping.
     */
    public enum Source {
        ANDROID,
        ANDROID_SLOT,
        HDMI,
        HDMI1,
        HDMI2,
        HDMI3,
        HDMI4,
        DP,
        PC,
        VGA,
        AV,
        TYPE_C,
        TYPE_C2,
        DVI,
        EXT_HDMI1,
        EXT_HDMI2,
        EXT_DP1,
        EXT_DP2,
        EXT_TYPE_C1,
        EXT_TYPE_C2,
        EXT_VGA,
        EXT_VGA2,
        HDBT,
        HDBT2,
        NONE
    }

    /**
     * Picture modes offered to callers; calls that take or return a mode convert it through
     * Utils.enumMapping.
     */
    public enum PictureMode {
        PICTURE_CUSTOM,
        PICTURE_STANDARD,
        PICTURE_SOFT,
        PICTURE_PC,
        PICTURE_BRIGHT
    }

    /**
     * Colour temperature choices; converted to and from the service's ColorTemp type in
     * getColorTemp and setColorTemp.
     */
    public enum ColorTemp {
        COLOR_WARM,
        COLOR_NORMAL,
        COLOR_COLD,
        COLOR_USER
    }

    /**
     * Compat form of the service's Rotate type; getRotation falls back to ROTATE_0 on devices
     * below VERSION_1_13_0.
     */
    public enum RotateCompact {
        ROTATE_0,
        ROTATE_90,
        ROTATE_180,
        ROTATE_270
    }

    /**
     * Looks up the "vspicture" service and casts it to the service's picture manager type; calling
     * this again swaps the handle that all later calls use.
     */
    public void setVsService(Context context) {
        picManager = (com.pelrotro.vsapi.VSPictureManager) VSServiceManager.getService(context, "vspicture");
    }

    /**
     * If the source has no service counterpart (mapping returns null), nothing happens and the
     * caller is not told.
     */
    @Deprecated
    public void changePipPlayerSource(Source source, Rect rect) {
        com.pelrotro.vsapi.VSPictureManager.Source value = Utils.enumMapping(source, com.pelrotro.vsapi.VSPictureManager.Source.class);
        if (value == null) return;
        picManager.changePipPlayerSource(value, rect);
    }

    @Deprecated
    public void changePipPlayerSourceViaTvView(Source source, TvView tvView) {
        com.pelrotro.vsapi.VSPictureManager.Source value = Utils.enumMapping(source, com.pelrotro.vsapi.VSPictureManager.Source.class);
        if (value == null) return;
        picManager.changePipPlayerSourceViaTvView(value, tvView);
    }

    @Deprecated
    public void closePipView() {
        picManager.closePipView();
    }

    @Deprecated
    public void createPipView(Rect rect) {
        picManager.createPipView(rect);
    }

    /**
     * Converts the service's list element by element into this class's PictureMode through
     * Utils.enumListMapping; there is no version check here.
     */
    @Deprecated
    public List<PictureMode> getAllDisplayModeList() {
        List<com.pelrotro.vsapi.VSPictureManager.PictureMode> picModes = picManager.getAllDisplayModeList();
        return Utils.enumListMapping(picModes, PictureMode.class);
    }

    /**
     * Needs VERSION_1_6_0. On an older device the service is not asked and a new empty list is
     * returned, so callers can iterate the result without a null check.
     */
    public List<PictureMode> getAllPictureModeList() {
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_6_0)) {
            List<com.pelrotro.vsapi.VSPictureManager.PictureMode> picModes = picManager.getAllPictureModeList();
            return Utils.enumListMapping(picModes, PictureMode.class);
        }
        return new ArrayList<>();
    }

    /**
     * Needs VERSION_1_4_0, but unlike getAllPictureModeList it returns null on an older device, so
     * callers must test for null before iterating.
     */
    public List<Source> getAllSourceList() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            List<Source> sources = Utils.enumListMapping(picManager.getAllSourceList(), Source.class);
            return sources;
        }
        return null;
    }

    public boolean getBacklightAutoEnabled() {
        return picManager.getBacklightAutoEnabled();
    }

    public int getBacklightLevel() {
        return picManager.getBacklightLevel();
    }

    /**
     * Below VERSION_1_2_0 this returns 0 without asking the service, so callers cannot tell a real
     * brightness of 0 from an unsupported device; check isBrightnessSupported first.
     */
    public int getBrightness() {
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            return picManager.getBrightness();
        }
        return 0;
    }

    /**
     * Result is whatever Utils.enumMapping yields for the service's value, which may be null when
     * there is no counterpart.
     */
    public ColorTemp getColorTemp() {
        com.pelrotro.vsapi.VSPictureManager.ColorTemp pic = picManager.getColorTemp();
        return Utils.enumMapping(pic, ColorTemp.class);
    }

    public int getContrast() {
        return picManager.getContrast();
    }

    public Source getCurrentSource() {
        com.pelrotro.vsapi.VSPictureManager.Source pic = picManager.getCurrentSource();
        return Utils.enumMapping(pic, Source.class);
    }

    public boolean getEyeCareEnabled() {
        return picManager.getEyeCareEnabled();
    }

    @Deprecated
    public int getFileSurvivalTime() {
        return picManager.getFileSurvivalTime();
    }

    @Deprecated
    public boolean getFlickerFreeEnable() {
        return picManager.getFlickerFreeEnable();
    }

    /**
     * Same version rule as getBrightness: 0 below VERSION_1_2_0, so pair it with isHueSupported.
     */
    public int getHue() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            return picManager.getHue();
        }
        return 0;
    }

    public PictureMode getPictureMode() {
        com.pelrotro.vsapi.VSPictureManager.PictureMode pic = picManager.getPictureMode();
        return Utils.enumMapping(pic, PictureMode.class);
    }

    @Deprecated
    public String getResolution() {
        return picManager.getResolution();
    }

    /**
     * Below VERSION_1_13_0 this reports ROTATE_0 rather than failing; on newer devices the
     * service's Rotate is converted through Utils.enumMapping.
     */
    public RotateCompact getRotation() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_13_0)) {
            com.pelrotro.vsapi.VSPictureManager.Rotate pic = picManager.getRotation();
            return Utils.enumMapping(pic, RotateCompact.class);
        }
        return RotateCompact.ROTATE_0;
    }

    public int getSaturation() {
        return picManager.getSaturation();
    }

    public Bitmap getScreenshot() {
        return picManager.getScreenshot();
    }

    public int getSharpness() {
        return picManager.getSharpness();
    }

    /**
     * Unlike getAllSourceList, this has no version check and always asks the service.
     */
    public List<Source> getSignalSourceList() {
        return Utils.enumListMapping(picManager.getSignalSourceList(), Source.class);
    }

    /**
     * A source with no service counterpart yields an empty string instead of a call to the
     * service.
     */
    public String getSourceAlias(Source source) {
        com.pelrotro.vsapi.VSPictureManager.Source value = Utils.enumMapping(source, com.pelrotro.vsapi.VSPictureManager.Source.class);
        if (value == null) return "";
        return picManager.getSourceAlias(value);
    }

    public boolean getSourceAliasEnable() {
        return picManager.getSourceAliasEnable();
    }

    /**
     * Keys are converted to this class's Source by Utils.enumMapMapping; the alias strings are
     * handed on as given.
     */
    public Map<Source, String> getSourceAliasMap() {
        return Utils.enumMapMapping(picManager.getSourceAliasMap(), Source.class);
    }

    public List<Source> getSupportedSourceList() {
        return Utils.enumListMapping(picManager.getSupportedSourceList(), Source.class);
    }

    public boolean isBacklightSupported() {
        return picManager.isBacklightSupported();
    }

    /**
     * Returns false on devices below VERSION_1_2_0, matching the defaults that getBrightness and
     * setBrightness use there.
     */
    public boolean isBrightnessSupported() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            return picManager.isBrightnessSupported();
        }
        return false;
    }

    public boolean isColorTempSupported() {
        return picManager.isColorTempSupported();
    }

    public boolean isContrastSupported() {
        return picManager.isContrastSupported();
    }

    public boolean isHueSupported() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            return picManager.isHueSupported();
        }
        return false;
    }

    public boolean isSaturationSupported() {
        return picManager.isSaturationSupported();
    }

    public boolean isSharpnessSupported() {
        return picManager.isSharpnessSupported();
    }

    @Deprecated
    public void openPipView(Rect rect) {
        picManager.openPipView(rect);
    }

    /**
     * Callback takes the service's own Source type, not this class's enum. Below VERSION_1_9_0 the
     * registration is silently dropped, so the callback never fires.
     */
    public void registerOnAllSourceListChanged(Handler handler, IStatusChangedListCallback<com.pelrotro.vsapi.VSPictureManager.Source> callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_9_0)) {
            picManager.registerOnAllSourceListChanged(handler, callback);
        }
    }

    public void registerOnBacklightChanged(Handler handler, IBacklightChangedCallback callback) {
        picManager.registerOnBacklightChanged(handler, callback);
    }

    public void registerOnBrightnessChanged(Handler handler, IBrightnessChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            picManager.registerOnBrightnessChanged(handler, callback);
        }
    }

    public void registerOnColorTempChanged(Handler handler, IColorTempChangedCallback callback) {
        picManager.registerOnColorTempChanged(handler, callback);
    }

    public void registerOnContrastChanged(Handler handler, IContrastChangedCallback callback) {
        picManager.registerOnContrastChanged(handler, callback);
    }

    public void registerOnHueChanged(Handler handler, IHueChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            picManager.registerOnHueChanged(handler, callback);
        }
    }

    public void registerOnPictureModeChanged(Handler handler, IPictureModeChangedCallback callback) {
        picManager.registerOnPictureModeChanged(handler, callback);
    }

    @Deprecated
    public void registerOnResolutionChanged(Handler handler, IResolutionChangedCallback callback) {
        picManager.registerOnResolutionChanged(handler, callback);
    }

    /**
     * Callback receives the service's Rotate values, not RotateCompact; registration is skipped
     * below VERSION_1_13_0.
     */
    public void registerOnRotationChanged(Handler handler, IStatusChangedEnumCallback<com.pelrotro.vsapi.VSPictureManager.Rotate> callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_13_0)) {
            picManager.registerOnRotationChanged(handler, callback);
        }
    }

    public void registerOnSaturationChanged(Handler handler, ISaturationChangedCallback callback) {
        picManager.registerOnSaturationChanged(handler, callback);
    }

    public void registerOnSharpnessChanged(Handler handler, ISharpnessChangedCallback callback) {
        picManager.registerOnSharpnessChanged(handler, callback);
    }

    /**
     * Skipped below VERSION_1_4_0, the same version that getAllSourceList requires.
     */
    public void registerOnSourceAliasMapChanged(Handler handler, ISourceAliasMapChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            picManager.registerOnSourceAliasMapChanged(handler, callback);
        }
    }

    public void registerOnSourceChanged(Handler handler, ISourceChangedCallback callback) {
        picManager.registerOnSourceChanged(handler, callback);
    }

    public void registerOnSourceSignalChanged(Handler handler, ISourceSignalChangeCallback callback) {
        picManager.registerOnSourceSignalChanged(handler, callback);
    }

    public void registerOnSupportedSourceListChanged(Handler handler, ISupportedSourceListChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            picManager.registerOnSupportedSourceListChanged(handler, callback);
        }
    }

    public void setBacklightAutoEnabled(boolean enable) {
        picManager.setBacklightAutoEnabled(enable);
    }

    public void setBacklightLevel(int level) {
        picManager.setBacklightLevel(level);
    }

    /**
     * Returns false without asking the service below VERSION_1_2_0; otherwise it returns the
     * service's own result.
     */
    public boolean setBrightness(int value) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            return picManager.setBrightness(value);
        }
        return false;
    }

    /**
     * A colour temperature with no service counterpart is dropped silently, because this method
     * returns nothing.
     */
    public void setColorTemp(ColorTemp mode) {
        com.pelrotro.vsapi.VSPictureManager.ColorTemp value = Utils.enumMapping(mode, com.pelrotro.vsapi.VSPictureManager.ColorTemp.class);
        if (value == null) return;
        picManager.setColorTemp(value);
    }

    public void setContrast(int value) {
        picManager.setContrast(value);
    }

    public void setEyeCareEnabled(boolean enabled) {
        picManager.setEyeCareEnabled(enabled);
    }

    @Deprecated
    public void setFlickerFreeEnable(boolean isEnable) {
        picManager.setFlickerFreeEnable(isEnable);
    }

    public boolean setHue(int value) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
             return picManager.setHue(value);
        }
        return false;
    }

    /**
     * Returns false both when the mode has no service counterpart and when the service itself
     * rejects the mode.
     */
    public boolean setPictureMode(PictureMode mode) {
        com.pelrotro.vsapi.VSPictureManager.PictureMode value = Utils.enumMapping(mode, com.pelrotro.vsapi.VSPictureManager.PictureMode.class);
        if (value == null) return false;
        return picManager.setPictureMode(value);
    }

    /**
     * Requires VERSION_1_13_0 and a mapped value; if either is missing the rotation stays
     * unchanged and the caller is not told.
     */
    public void setRotation(RotateCompact r) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_13_0)) {
            com.pelrotro.vsapi.VSPictureManager.Rotate value = Utils.enumMapping(r, com.pelrotro.vsapi.VSPictureManager.Rotate.class);
            if (value == null) return;
            picManager.setRotation(value);
        }
    }

    /**
     * Not version gated, unlike setBrightness and setHue; the boolean comes straight from the
     * service.
     */
    public boolean setSaturation(int value) {
        return picManager.setSaturation(value);
    }

    public void setSharpness(int value) {
        picManager.setSharpness(value);
    }

    /**
     * The alias string is passed on as given; only the source is converted, and an unmapped source
     * makes the call a no-op.
     */
    public void setSourceAlias(Source source, String alias) {
        com.pelrotro.vsapi.VSPictureManager.Source value = Utils.enumMapping(source, com.pelrotro.vsapi.VSPictureManager.Source.class);
        if (value == null) return;
        picManager.setSourceAlias(value, alias);
    }

    public void setSourceAliasEnable(boolean enable) {
        picManager.setSourceAliasEnable(enable);
    }

    /**
     * An unmapped source leaves the current input unchanged and gives the caller no sign of it.
     */
    public void switchSource(Source source) {
        com.pelrotro.vsapi.VSPictureManager.Source value = Utils.enumMapping(source, com.pelrotro.vsapi.VSPictureManager.Source.class);
        if (value == null) return;
        picManager.switchSource(value);
    }

    /**
     * Gated on the same VERSION_1_9_0 as the matching register call, so an unregister on an older
     * device has nothing to undo.
     */
    public void unregisterOnAllSourceListChanged(IStatusChangedListCallback<com.pelrotro.vsapi.VSPictureManager.Source> callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_9_0)) {
            picManager.unregisterOnAllSourceListChanged(callback);
        }
    }

    public void unregisterOnBacklightChanged(IBacklightChangedCallback callback) {
        picManager.unregisterOnBacklightChanged(callback);
    }

    public void unregisterOnBrightnessChanged(IBrightnessChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            picManager.unregisterOnBrightnessChanged(callback);
        }
    }

    public void unregisterOnColorTempChanged(IColorTempChangedCallback callback) {
        picManager.unregisterOnColorTempChanged(callback);
    }

    public void unregisterOnContrastChanged(IContrastChangedCallback callback) {
        picManager.unregisterOnContrastChanged(callback);
    }

    public void unregisterOnHueChanged(IHueChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_2_0)) {
            picManager.unregisterOnHueChanged(callback);
        }
    }

    public void unregisterOnPictureModeChanged(IPictureModeChangedCallback callback) {
        picManager.unregisterOnPictureModeChanged(callback);
    }

    @Deprecated
    public void unregisterOnResolutionChanged(IResolutionChangedCallback callback) {
        picManager.unregisterOnResolutionChanged(callback);
    }

    /**
     * Must be given the same callback object that was passed to registerOnRotationChanged; skipped
     * below VERSION_1_13_0.
     */
    public void unregisterOnRotationChanged(IStatusChangedEnumCallback<com.pelrotro.vsapi.VSPictureManager.Rotate> callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_13_0)) {
            picManager.unregisterOnRotationChanged(callback);
        }
    }

    public void unregisterOnSaturationChanged(ISaturationChangedCallback callback) {
        picManager.unregisterOnSaturationChanged(callback);
    }

    public void unregisterOnSharpnessChanged(ISharpnessChangedCallback callback) {
        picManager.unregisterOnSharpnessChanged(callback);
    }

    public void unregisterOnSourceAliasMapChanged(ISourceAliasMapChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            picManager.unregisterOnSourceAliasMapChanged(callback);
        }
    }

    public void unregisterOnSourceChanged(ISourceChangedCallback callback) {
        picManager.unregisterOnSourceChanged(callback);
    }

    public void unregisterOnSourceSignalChanged(ISourceSignalChangeCallback callback) {
        picManager.unregisterOnSourceSignalChanged(callback);
    }

    /**
     * Gated on VERSION_1_4_0, matching registerOnSupportedSourceListChanged.
     */
    public void unregisterOnSupportedSourceListChanged(ISupportedSourceListChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            picManager.unregisterOnSupportedSourceListChanged(callback);
        }
    }

    /**
     * Passes the rectangle straight to the service, the same way createPipView and openPipView do.
     */
    @Deprecated
    public void updatePipView(Rect rect) {
        picManager.updatePipView(rect);
    }
}
