/*
 * Holds one sound card entry: its card id, whether it offers playback and capture, its name, and a
 * flag marking it as the mic in use. Identity rests on the card id alone, so equals and hashCode
 * ignore name and flags, and two entries for the same card collapse to one in a set or as a map
 * key.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKMicroPhoneDevice implements SDKParsable {

    /**
     * Fixed card id kept as a public constant for callers to compare against getCardId().
     */
    public final static int SYSTEM_BUILD_IN_MIC_ID = 15;

    /**
     * 声卡id。
     */
    private int cardId;

    /**
     * 是否有播放设备。
     */
    private boolean hasPlayback;

    /**
     * 是否有采集设备。
     */
    private boolean hasCapture;

    /**
     * 设备的名字
     */
    private String deviceName;

    /**
     * 是否为当前的麦的设备
     */
    private boolean isCurrentMic;



    public SDKMicroPhoneDevice() {
    }



    /**
     * The current-mic flag is not taken here; it stays false until setCurrentMic is called.
     */
    public SDKMicroPhoneDevice(int cardId, boolean hasPlayback, boolean hasCapture, String deviceName) {
        this.cardId = cardId;
        this.hasPlayback = hasPlayback;
        this.hasCapture = hasCapture;
        this.deviceName = deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SDKMicroPhoneDevice that = (SDKMicroPhoneDevice) o;
        // Only cardId is compared, so cards 3 "USB" and 3 "HDMI" are equal even though their names
        // differ.
        return cardId == that.cardId;
    }

    public int getCardId() {
        return cardId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int hashCode() {
        return cardId;
    }

    public boolean isCurrentMic() {
        return isCurrentMic;
    }

    public boolean isHasCapture() {
        return hasCapture;
    }

    public boolean isHasPlayback() {
        return hasPlayback;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCurrentMic(boolean currentMic) {
        isCurrentMic = currentMic;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHasCapture(boolean hasCapture) {
        this.hasCapture = hasCapture;
    }

    public void setHasPlayback(boolean hasPlayback) {
        this.hasPlayback = hasPlayback;
    }

    @Override
    public String toString() {
        return "MicroPhoneDevice{" +
                "cardId=" + cardId +
                ", hasPlayback=" + hasPlayback +
                ", hasCapture=" + hasCapture +
                ", deviceName='" + deviceName + '\'' +
                ", isCurrentMic=" + isCurrentMic +
                '}';
    }
}
