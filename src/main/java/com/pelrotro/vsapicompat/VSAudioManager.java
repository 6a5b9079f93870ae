/*
 * Forwards mute, volume and change-listener calls to the device audio service that
 * VSServiceManager returns for the name "vsaudio". getInstance lazily builds one shared instance
 * with double-checked locking, while the public constructor can still make separate instances,
 * each with its own delegate. setVsService runs in the constructor and can be called again to
 * replace the delegate that every method uses.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.os.Handler;

import com.pelrotro.vsapi.VSServiceManager;
import com.pelrotro.vsapi.VSStatusCallback.IMuteChangedCallback;
import com.pelrotro.vsapi.VSStatusCallback.IVolumeChangedCallback;

/**
 * Same as VSAudioManager in VSApi library
 */
public class VSAudioManager {
    /**
     * Package-private delegate read by every public method, so it must be set before use.
     */
    com.pelrotro.vsapi.VSAudioManager audioManager;

    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile VSAudioManager sVsAudioManager;
    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static VSAudioManager getInstance(Context context){
        if(sVsAudioManager ==null){
            synchronized (VSAudioManager.class){
                if(sVsAudioManager ==null){
                    sVsAudioManager =new VSAudioManager(context);
                }
            }
        }
        return sVsAudioManager;
    }

    public VSAudioManager(Context context) {
        setVsService(context);
    }

    public boolean getMute() {
        return audioManager.getMute();
    }

    public int getVolume() {
        return audioManager.getVolume();
    }

    public void registerOnMuteChanged(Handler target,
                                      IMuteChangedCallback callback) {
        audioManager.registerOnMuteChanged(target, callback);
    }

    public void registerOnVolumeChanged(Handler target,
                                        IVolumeChangedCallback callback) {
        audioManager.registerOnVolumeChanged(target, callback);
    }

    public void setMute(boolean mute) {
        audioManager.setMute(mute);
    }

    public void setVolume(int volume) {
        audioManager.setVolume(volume);
    }

    public void setVsService(Context context) {
        // The cast throws ClassCastException if the service found under "vsaudio" is of another
        // type.
        audioManager = (com.pelrotro.vsapi.VSAudioManager) VSServiceManager.getService(
                context, "vsaudio");
    }

    public void unregisterOnMuteChanged(IMuteChangedCallback callback) {
        audioManager.unregisterOnMuteChanged(callback);
    }

    public void unregisterOnVolumeChanged(IVolumeChangedCallback callback) {
        audioManager.unregisterOnVolumeChanged(callback);
    }
}
