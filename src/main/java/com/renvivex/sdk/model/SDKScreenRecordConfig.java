/*
 * Settings for a screen recording: output path, whether system audio and microphone are recorded,
 * their volumes, and a resolution code. The two public constants give the codes 0 and 1, while -1
 * remains when no resolution was given, so a reader of getResolution must handle three values.
 * Volumes are set only through setters and stay 0 otherwise.
 */
package com.renvivex.sdk.model;

public class SDKScreenRecordConfig {
    public static final int RESOLUTION_720P = 0;
    public static final int RESOLUTION_1080P = 1;
    private int systemVolume;
    private int microphoneVolume;
    private String path;
    private boolean isRecordAudio;
    private boolean isRecordMicrophone;
    /**
     * -1 is kept by the no-argument and three-argument constructors; only the four-argument
     * constructor or setResolution changes it.
     */
    private int mResolution = -1;

    public SDKScreenRecordConfig() {

    }

    /**
     * @param path               录制视频的保存路径
     * @param isRecordAudio      是否录制音频
     * @param isRecordMicrophone 是否录制麦克风声音
     */
    public SDKScreenRecordConfig(String path, boolean isRecordAudio, boolean isRecordMicrophone) {
        this.path = path;
        this.isRecordAudio = isRecordAudio;
        this.isRecordMicrophone = isRecordMicrophone;
    }

    /**
     * Any int is accepted; nothing here limits resolution to RESOLUTION_720P or RESOLUTION_1080P.
     */
    public SDKScreenRecordConfig(String path, boolean isRecordAudio, boolean isRecordMicrophone, int resolution) {
        this.path = path;
        this.isRecordAudio = isRecordAudio;
        this.isRecordMicrophone = isRecordMicrophone;
        this.mResolution = resolution;
    }

    public int getMicrophoneVolume() {
        return microphoneVolume;
    }

    public String getPath() {
        return path;
    }

    public int getResolution() {
        return mResolution;
    }

    public int getSystemVolume() {
        return systemVolume;
    }

    public boolean isRecordAudio() {
        return isRecordAudio;
    }

    public boolean isRecordMicrophone() {
        return isRecordMicrophone;
    }

    public void setMicrophoneVolume(int microphoneVolume) {
        this.microphoneVolume = microphoneVolume;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRecordAudio(boolean recordAudio) {
        isRecordAudio = recordAudio;
    }

    public void setRecordMicrophone(boolean recordMicrophone) {
        isRecordMicrophone = recordMicrophone;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public void setSystemVolume(int systemVolume) {
        this.systemVolume = systemVolume;
    }

    @Override
    public String toString() {
        // Every field is printed, so the text shows mResolution=-1 when no resolution was chosen.
        return "SDKScreenRecordConfig{" +
                "path='" + path + '\'' +
                ", isRecordAudio=" + isRecordAudio +
                ", isRecordMicrophone=" + isRecordMicrophone +
                ", systemVolume=" + systemVolume +
                ", microphoneVolume=" + microphoneVolume +
                ", mResolution=" + mResolution +
                '}';
    }
}
