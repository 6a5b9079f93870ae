/*
 * Holds a snapshot of device system details: Android version, product and original product model,
 * board type, release, panel, boot, main code, LVDS, touch, full touch and MCU versions, plus an
 * activation flag. It does no lookup or validation of its own. Each value is stored exactly as
 * passed to its setter and returned unchanged by the matching getter. Every setter returns the
 * same instance, so a caller can fill the object in one chained expression.
 */
package com.renvivex.sdk.model;

public class SDKSystemInfo {

    /**
     * Every string field starts as null and stays null until its setter is called, so a reader
     * must handle null for any value that was never filled in.
     */
    private String mAndroidVersion;
    private String mProductModel;
    private String mOriginalProductModel;
    private String mBoardType;
    private String mReleaseVersion;
    private String mPanelModel;
    private String mBootVersion;
    private String mMainCodeVersion;
    private String mLVDS;
    private String mTouchVersion;
    private String mMcuVersion;
    private String mFullTouchVersion;
    /**
     * Defaults to false when setActivationStatus is never called, and the getter cannot tell that
     * case apart from an explicit false.
     */
    private boolean mActivationStatus;

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public String getProductModel() {
        return mProductModel;
    }

    public String getOriginalProductModel() {
        return mOriginalProductModel;
    }

    public String getBoardType() {
        return mBoardType;
    }

    public String getReleaseVersion() {
        return mReleaseVersion;
    }

    public String getPanelModel() {
        return mPanelModel;
    }

    public String getBootVersion() {
        return mBootVersion;
    }

    public String getMainCodeVersion() {
        return mMainCodeVersion;
    }

    public String getLVDS() {
        return mLVDS;
    }

    public String getTouchVersion() {
        return mTouchVersion;
    }

    public String getMcuVersion() {
        return mMcuVersion;
    }

    public String getFullTouchVersion() {
        return mFullTouchVersion;
    }

    public boolean isActivationStatus() {
        return mActivationStatus;
    }

    /**
     * Returns this rather than a copy, so chained calls such as
     * setAndroidVersion(a).setBoardType(b) all update one object.
     */
    public SDKSystemInfo setAndroidVersion(String androidVersion) {
        this.mAndroidVersion = androidVersion;
        return this;
    }

    public SDKSystemInfo setProductModel(String productModel) {
        this.mProductModel = productModel;
        return this;
    }

    public SDKSystemInfo setOriginalProductModel(String originalProductModel) {
        this.mOriginalProductModel = originalProductModel;
        return this;
    }

    public SDKSystemInfo setBoardType(String boardType) {
        this.mBoardType = boardType;
        return this;
    }

    public SDKSystemInfo setReleaseVersion(String releaseVersion) {
        this.mReleaseVersion = releaseVersion;
        return this;
    }

    public SDKSystemInfo setPanelModel(String panelModel) {
        this.mPanelModel = panelModel;
        return this;
    }

    public SDKSystemInfo setBootVersion(String bootVersion) {
        this.mBootVersion = bootVersion;
        return this;
    }

    public SDKSystemInfo setMainCodeVersion(String mainCodeVersion) {
        this.mMainCodeVersion = mainCodeVersion;
        return this;
    }

    public SDKSystemInfo setLVDS(String LVDS) {
        this.mLVDS = LVDS;
        return this;
    }

    public SDKSystemInfo setTouchVersion(String touchVersion) {
        this.mTouchVersion = touchVersion;
        return this;
    }

    public SDKSystemInfo setMcuVersion(String mcuVersion) {
        this.mMcuVersion = mcuVersion;
        return this;
    }

    public SDKSystemInfo setFullTouchVersion(String fullTouchVersion) {
        this.mFullTouchVersion = fullTouchVersion;
        return this;
    }

    public SDKSystemInfo setActivationStatus(boolean activationStatus) {
        this.mActivationStatus = activationStatus;
        return this;
    }
}
