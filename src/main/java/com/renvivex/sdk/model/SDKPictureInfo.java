/*
 * Holds one reading of picture settings: brightness, contrast, hue, sharpness, backLight and its
 * maximum, picClock, picPhase, picHorizon and picVertical, plus color temperature, picture mode
 * and solution taken from enums in ISDKPictureHelper. Integer fields start at 0 and enum fields at
 * null until set, and no range is checked here. Every setter returns this, so one chain can fill
 * the object before it is handed on for the getters to read.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class SDKPictureInfo {


    private int mBrightness;
    private ISDKPictureHelper.SDKColorTemp colorTemp;
    private ISDKPictureHelper.SDKPictureMode pictureMode;
    private ISDKPictureHelper.SDKSolution mSolution;
    private int mContrast;
    private int mHue;
    private int mSharpness;
    private int picClock;
    private int picPhase;
    private int picHorizon;
    private int picVertical;
    private int backLight;
    /**
     * Stored next to backLight but never compared with it here; both start at 0.
     */
    private int mMaxBackLight;

    public int getBackLight() {
        return backLight;
    }

    public int getBrightness() {
        return mBrightness;
    }

    public ISDKPictureHelper.SDKColorTemp getColorTemp() {
        return colorTemp;
    }

    public int getContrast() {
        return mContrast;
    }

    public int getHue() {
        return mHue;
    }

    public int getMaxBackLight() {
        return mMaxBackLight;
    }

    public int getPicClock() {
        return picClock;
    }

    public int getPicHorizon() {
        return picHorizon;
    }

    public int getPicPhase() {
        return picPhase;
    }

    public int getPicVertical() {
        return picVertical;
    }

    public ISDKPictureHelper.SDKPictureMode getPictureMode() {
        return pictureMode;
    }

    public int getSharpness() {
        return mSharpness;
    }

    public ISDKPictureHelper.SDKSolution getSolution() {
        return mSolution;
    }

    public SDKPictureInfo setBackLight(int backLight) {
        this.backLight = backLight;
        return this;
    }

    public SDKPictureInfo setBrightness(int brightness) {
        mBrightness = brightness;
        return this;
    }

    public SDKPictureInfo setColorTemp(ISDKPictureHelper.SDKColorTemp colorTemp) {
        this.colorTemp = colorTemp;
        return this;
    }

    public SDKPictureInfo setContrast(int contrast) {
        mContrast = contrast;
        return this;
    }

    public SDKPictureInfo setHue(int hue) {
        mHue = hue;
        return this;
    }

    /**
     * This setter, spelled setMaxBackLigt, is the only way to write mMaxBackLight, which
     * getMaxBackLight reads.
     */
    public SDKPictureInfo setMaxBackLigt(int maxBackLigt) {
        mMaxBackLight = maxBackLigt;
        return this;
    }

    public SDKPictureInfo setPicClock(int picClock) {
        this.picClock = picClock;
        return this;
    }

    public SDKPictureInfo setPicHorizon(int picHorizon) {
        this.picHorizon = picHorizon;
        return this;
    }

    public SDKPictureInfo setPicPhase(int picPhase) {
        this.picPhase = picPhase;
        return this;
    }

    public SDKPictureInfo setPicVertical(int picVertical) {
        this.picVertical = picVertical;
        return this;
    }

    /**
     * Enum setters accept null, after which the getter returns null, the same as a value never
     * set.
     */
    public SDKPictureInfo setPictureMode(ISDKPictureHelper.SDKPictureMode pictureMode) {
        this.pictureMode = pictureMode;
        return this;
    }

    public SDKPictureInfo setSharpness(int sharpness) {
        mSharpness = sharpness;
        return this;
    }

    public SDKPictureInfo setSolution(ISDKPictureHelper.SDKSolution solution) {
        mSolution = solution;
        return this;
    }
}
