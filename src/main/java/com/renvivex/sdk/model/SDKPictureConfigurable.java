/*
 * Records which picture settings a display supports: brightness, color temperature, contrast, hue,
 * picture mode, sharpness, and three Solution options named 16x9, 4x3 and P2p. Every flag starts
 * false, so a setting counts as unsupported until its setter is called. Setters return this,
 * letting a caller build the whole set in one chained expression and read it back through the
 * matching is-getters.
 */
package com.renvivex.sdk.model;

public class SDKPictureConfigurable {

    /**
     * Only this flag carries the m prefix; its getter and setter still follow the isXxx and setXxx
     * pattern of the others.
     */
    private boolean mIsBrightnessSupported;
    private boolean isColorTempSupported;
    private boolean isContrastSupported;
    private boolean isHueSupported;
    private boolean isPictureModeSupported;
    private boolean isSharpnessSupported;
    private boolean isSolution16x9Supported;
    private boolean isSolution4x3Supported;
    private boolean isSolutionP2pSupported;

    public boolean isBrightnessSupported() {
        return mIsBrightnessSupported;
    }

    public boolean isColorTempSupported() {
        return isColorTempSupported;
    }

    public boolean isContrastSupported() {
        return isContrastSupported;
    }

    public boolean isHueSupported() {
        return isHueSupported;
    }

    public boolean isPictureModeSupported() {
        return isPictureModeSupported;
    }

    public boolean isSharpnessSupported() {
        return isSharpnessSupported;
    }

    public boolean isSolution16x9Supported() {
        return isSolution16x9Supported;
    }

    public boolean isSolution4x3Supported() {
        return isSolution4x3Supported;
    }

    public boolean isSolutionP2pSupported() {
        return isSolutionP2pSupported;
    }

    /**
     * Returns this, e.g. new
     * SDKPictureConfigurable().setBrightnessSupported(true).setHueSupported(true) leaves the other
     * seven flags false.
     */
    public SDKPictureConfigurable setBrightnessSupported(boolean brightnessSupported) {
        mIsBrightnessSupported = brightnessSupported;
        return this;
    }

    public SDKPictureConfigurable setColorTempSupported(boolean colorTempSupported) {
        isColorTempSupported = colorTempSupported;
        return this;
    }

    public SDKPictureConfigurable setContrastSupported(boolean contrastSupported) {
        isContrastSupported = contrastSupported;
        return this;
    }

    public SDKPictureConfigurable setHueSupported(boolean hueSupported) {
        isHueSupported = hueSupported;
        return this;
    }

    public SDKPictureConfigurable setPictureModeSupported(boolean pictureModeSupported) {
        isPictureModeSupported = pictureModeSupported;
        return this;
    }

    public SDKPictureConfigurable setSharpnessSupported(boolean sharpnessSupported) {
        isSharpnessSupported = sharpnessSupported;
        return this;
    }

    /**
     * The three Solution flags are independent booleans, so more than one can be true at once.
     */
    public SDKPictureConfigurable setSolution16x9Supported(boolean solution16x9Supported) {
        isSolution16x9Supported = solution16x9Supported;
        return this;
    }

    public SDKPictureConfigurable setSolution4x3Supported(boolean solution4x3Supported) {
        isSolution4x3Supported = solution4x3Supported;
        return this;
    }

    public SDKPictureConfigurable setSolutionP2pSupported(boolean solutionP2pSupported) {
        isSolutionP2pSupported = solutionP2pSupported;
        return this;
    }
}
