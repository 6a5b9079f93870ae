/*
 * Implements ISDKPictureHelper by turning each picture call into a command sent through the
 * OpenSDK singleton and decoding the reply with ParseUtil. Capability checks send CmdGetSupported
 * with a PictureSupportedType, with or without a source item. Numeric properties use
 * CmdGetPictureProperty or CmdSetPictureProperty with a PicturePropertyType. Modes, colour
 * temperature, solution, blue-light filter and auto-light have their own command classes. Most
 * calls block on sendCommand and return the decoded value. VGA auto-adjust instead goes through
 * postCommand and reports back through a callback, and the deprecated listener overload is layered
 * on top of that callback form. No state is held apart from the shared instance I.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.callback.SDKBooleanCallback;
import com.renvivex.sdk.internal.command.picture.CmdAutoSetVga;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdGetResolutionInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetSolution;
import com.renvivex.sdk.internal.command.picture.CmdGetSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsFilterBlueLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdSetAutoLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdSetFilterBlueLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdSetSolution;
import com.renvivex.sdk.internal.command.picture.PicturePropertyType;
import com.renvivex.sdk.internal.command.picture.PictureSupportedType;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.picture.RespGetColorTemp;
import com.renvivex.sdk.internal.response.picture.RespGetPictureMode;
import com.renvivex.sdk.internal.response.picture.RespGetResolutionInfo;
import com.renvivex.sdk.internal.response.picture.RespGetSolution;
import com.renvivex.sdk.model.SDKEntityResolution;
import com.renvivex.sdk.util.ParseUtil;

/**
 * SDK图像模式的辅助类<p>
 * 该辅助类也是 {@link ISDKPictureHelper} 接口的默认实现类<br>
 * 可以使用 {@link #I} 获取其共享实例对象
 */
public class SDKPictureHelper implements ISDKPictureHelper {


    /**
     * Shared instance, created once in the static initializer.
     */
    public static final SDKPictureHelper I;

    static {
        I = new SDKPictureHelper();
    }

    /**
     * Each is...Supported(sourceItem) method sends CmdGetSupported with its PictureSupportedType
     * and the given source item, so the question is asked about that source. The matching
     * ...InCurrentSource method sends the same type without a source.
     */
    @Override
    public boolean isBrightnessSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.BRIGHTNESS, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * Same query as isBrightnessSupported, but built with the one-argument CmdGetSupported
     * constructor, so no source item is sent.
     */
    @Override
    public boolean isBrightnessSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.BRIGHTNESS));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isContrastSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.CONTRAST, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isContrastSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.CONTRAST));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isHueSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.HUE, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isHueSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.HUE));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSharpnessSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SHARPNESS, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSharpnessSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SHARPNESS));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isColorTempSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.COLOR_TEMP, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isColorTempSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.COLOR_TEMP));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolution16x9Supported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolution16x9SupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolution4x3Supported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolution4x3SupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolutionP2pSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isSolutionP2pSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isPictureModeSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.PICTURE_MODE, sourceItem));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    @Override
    public boolean isPictureModeSupportedInCurrentSource() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.PICTURE_MODE));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * VGA adjustment has only this no-source form: the command carries just
     * PictureSupportedType.VGA_ADJUST.
     */
    @Override
    public boolean isVgaAdjustSupported() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSupported(PictureSupportedType.VGA_ADJUST));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * Decodes the reply as RespGetSolution and returns its result field as the SDKSolution.
     */
    @Override
    public SDKSolution getSolution() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetSolution());
        RespGetSolution resp = ParseUtil.decodeJSON(respJson, RespGetSolution.class);
        return resp.result;
    }

    /**
     * The reply string from sendCommand is ignored, so the caller gets no indication of whether
     * the solution was applied.
     */
    @Override
    public void setSolution(SDKSolution solution) {
        OpenSDK.getInstance().sendCommand(new CmdSetSolution(solution));
    }

    /**
     * Unlike the other methods, this uses postCommand with a ResponseCallback instead of
     * sendCommand, so the outcome arrives through onResult rather than as a return value. The
     * SDKResponse handed to the callback is decoded to a boolean before it is forwarded.
     */
    @Override
    public void autoSetVGA(final SDKBooleanCallback onResult) {
        OpenSDK.getInstance().postCommand(new CmdAutoSetVga(), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse sdkResponse) {
                // A null onResult is allowed: the command is still posted, and the outcome is
                // dropped when the response comes in.
                if (onResult != null) {
                    onResult.onCall(ParseUtil.decodeBooleanResponse(sdkResponse));
                }
            }
        });
    }

    /**
     * Returns the info field of RespGetResolutionInfo. is4k2kResolution treats a null here as "not
     * 4K".
     */
    @Override
    public SDKEntityResolution getResolutionInfo() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetResolutionInfo());
        RespGetResolutionInfo resp = ParseUtil.decodeJSON(respJson, RespGetResolutionInfo.class);
        return resp.info;
    }

    @Override
    public boolean is4k2kResolution() {
        // The null check short-circuits before the private overload runs, because that overload
        // reads the horizontal and vertical fields without guarding against null.
        SDKEntityResolution resolutionInfo = getResolutionInfo();
        return resolutionInfo != null && is4k2kResolution(resolutionInfo);
    }

    /**
     * Accepts values within 5 pixels of 3840 by 2160 on each axis, with both ends inclusive.
     * Example: 3840x2160 and 3835x2165 pass; 3846x2160 fails on width; 1920x1080 fails on both
     * axes.
     */
    private boolean is4k2kResolution(SDKEntityResolution resolution) {
        return resolution.horizontal >= 3835 && resolution.horizontal <= 3845
                && resolution.vertical >= 2155 && resolution.vertical <= 2165;
    }

    /**
     * The int getters share one pattern: CmdGetPictureProperty with a PicturePropertyType, then
     * decodeIntResponse on the reply string.
     */
    @Override
    public int getBrightness() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BRIGHTNESS));
        return ParseUtil.decodeIntResponse(respJson);
    }

    @Override
    public int getContrast() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.CONTRAST));
        return ParseUtil.decodeIntResponse(respJson);
    }

    @Override
    public int getHue() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.HUE));
        return ParseUtil.decodeIntResponse(respJson);
    }

    @Override
    public int getSharpness() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.SHARPNESS));
        return ParseUtil.decodeIntResponse(respJson);
    }

    @Override
    public int getSaturation() {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.SATURATION));
        return ParseUtil.decodeIntResponse(respJson);
    }

    /**
     * The int setters send CmdSetPictureProperty with the property type and the given value and
     * return the decoded boolean reply. No range check is done here, so the value reaches the
     * command exactly as passed.
     */
    @Override
    public boolean setBrightness(int progress) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BRIGHTNESS, progress));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * This deprecated short overload widens to int and delegates, so both overloads send the same
     * command; a short-to-int cast cannot lose information.
     */
    @Deprecated
    public boolean setBrightness(short progress) {
        return setBrightness((int) progress);
    }

    @Override
    public boolean setContrast(int progress) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.CONTRAST, progress));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * Same widening delegation as setBrightness(short), here for contrast.
     */
    @Deprecated
    public boolean setContrast(short progress) {
        return setContrast((int) progress);
    }

    @Override
    public boolean setHue(int progress) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.HUE, progress));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * Same widening delegation, here for hue.
     */
    @Deprecated
    public boolean setHue(short progress) {
        return setHue((int) progress);
    }

    @Override
    public boolean setSharpness(int progress) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.SHARPNESS, progress));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * Same widening delegation, here for sharpness.
     */
    @Deprecated
    public boolean setSharpness(short progress) {
        return setSharpness((int) progress);
    }

    /**
     * Saturation has only the int setter; it has no short overload, unlike brightness, contrast,
     * hue and sharpness.
     */
    @Override
    public boolean setSaturation(int progress) {
        String respJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.SATURATION, progress));
        return ParseUtil.decodeBooleanResponse(respJson);
    }

    /**
     * The mode value goes to its own command class, CmdSetPictureMode, rather than the property
     * command, and the boolean reply is returned.
     */
    @Override
    public boolean setPictureMode(SDKPictureMode pictureMode) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureMode(pictureMode));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Decodes the reply as RespGetPictureMode and returns its result field.
     */
    @Override
    public SDKPictureMode getPictureMode() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureMode());
        RespGetPictureMode response = ParseUtil.decodeJSON(resultJson, RespGetPictureMode.class);
        return response.result;
    }

    /**
     * Colour temperature has its own command pair; this setter returns the decoded boolean reply.
     */
    @Override
    public boolean setColorTemp(SDKColorTemp colorTemp) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetColorTemp(colorTemp));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Decodes the reply as RespGetColorTemp and returns its result field.
     */
    @Override
    public SDKColorTemp getColorTemp() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetColorTemp());
        RespGetColorTemp response = ParseUtil.decodeJSON(resultJson, RespGetColorTemp.class);
        return response.result;
    }

    /**
     * Like setSolution, this discards the reply, so reading the value back needs getBackLight.
     */
    @Override
    public void setBackLight(int backlight) {
        OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.BACK_LIGHT, backlight));
    }

    /**
     * Reads the same BACK_LIGHT property that setBackLight writes, decoded as an int.
     */
    @Override
    public int getBackLight() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.BACK_LIGHT));
        return ParseUtil.decodeIntResponse(resultJson);
    }

    /**
     * The blue-light filter and auto-light controls use dedicated command classes rather than a
     * PicturePropertyType, and each reply is decoded as a boolean.
     */
    @Override
    public boolean setFilterBlueLightEnable(boolean enable) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetFilterBlueLightEnable(enable));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean isFilterBlueLightEnabled() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdIsFilterBlueLightEnabled());
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean setAutoLightEnable(boolean enable) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetAutoLightEnable(enable));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean isAutoLightEnabled() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdIsAutoLightEnabled());
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * The support query is a separate command from isAutoLightEnabled, and each is decoded on its
     * own.
     */
    @Override
    public boolean isAutoLightSupported() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdIsAutoLightSupported());
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Position, phase and clock adjustments reuse the property command path with the PICTURE_*
     * types. Their getters follow in the same order: vertical, horizon, phase, clock.
     */
    @Override
    public boolean setPicVertical(int vertical) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_VERTICAL, vertical));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean setPicHorizon(int horizon) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_HORIZON, horizon));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean setPicPhase(int phase) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_PHASE, phase));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    @Override
    public boolean setPicClock(int clock) {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdSetPictureProperty(PicturePropertyType.PICTURE_CLOCK, clock));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * The PICTURE_* getters use the same decodeIntResponse path as brightness and the other
     * numeric properties.
     */
    @Override
    public int getPicVertical() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_VERTICAL));
        return ParseUtil.decodeIntResponse(resultJson);
    }

    @Override
    public int getPicHorizon() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_HORIZON));
        return ParseUtil.decodeIntResponse(resultJson);
    }

    @Override
    public int getPicPhase() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_PHASE));
        return ParseUtil.decodeIntResponse(resultJson);
    }

    @Override
    public int getPicClock() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetPictureProperty(PicturePropertyType.PICTURE_CLOCK));
        return ParseUtil.decodeIntResponse(resultJson);
    }

    /**
     * Legacy listener form built on the callback version. autoStart fires on the calling thread
     * before the command is posted, and the later boolean outcome is mapped to autoEndSucceed or
     * autoEndFailed.
     */
    @Override
    @Deprecated
    public void autoSetVGA(final VGAAutoSetListener listener) {
        // The listener may be null: the VGA command is still posted, and only the notifications
        // are skipped.
        if (listener != null) {
            listener.autoStart();
        }
        // A callback is always passed, even when the listener is null, so the callback-based
        // method never sees a null onResult from this path.
        autoSetVGA(new SDKBooleanCallback() {
            @Override
            public void onCall(boolean isSuccess) {
                if (listener != null) {
                    if (isSuccess) {
                        listener.autoEndSucceed();
                    } else {
                        listener.autoEndFailed();
                    }
                }
            }
        });
    }
}
