package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundMode;
import com.renvivex.sdk.internal.response.audio.RespGetSoundMode;
import com.renvivex.sdk.util.ParseUtil;

/**
 * Audio Helper Class
 */
@SuppressWarnings("deprecation")
public class SDKAudioHelper implements ISDKAudioHelper {


    /**
     * 单例对象
     */
    public static final SDKAudioHelper I = new SDKAudioHelper();
    /**
     * Set only through registerNotifyListener, and cleared after the bus registration is removed.
     */
    private SDKAudioNotifyListener mAudioNotifyListener;

    /**
     * @return bass
     */
    public int getBass() {
        // Every getter and setter below is one OpenSDK.sendCommand round trip. Getters decode an
        // int and setters decode a boolean from the reply.
        return getAudioProperty(AudioPropertyType.BASS);
    }

    /**
     * @return balance
     */
    public int getBalance() {
        return getAudioProperty(AudioPropertyType.BALANCE);
    }

    /**
     * @return treble
     */
    public int getTreble() {
        return getAudioProperty(AudioPropertyType.TREBLE);
    }

    /**
     * @return volume
     */
    public int getVolume() {
        return getAudioProperty(AudioPropertyType.VOLUME);
    }

    /**
     * 获取静音状态
     *
     * @return true or false
     */
    public boolean isMuteEnabled() {
        String result = OpenSDK.getInstance().sendCommand(new CmdIsMute());
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 获取当前的SoundMode
     *
     * @return SDKSoundMode
     */
    public SDKSoundMode getSoundMode() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetSoundMode());
        RespGetSoundMode getSoundMode = ParseUtil.decodeJSON(result, RespGetSoundMode.class);
        // soundMode is read straight from the decoded reply object.
        return getSoundMode.soundMode;
    }

    /**
     * 内部支持。开发者请勿调用
     * 以callback方式，通知Volume改变
     *
     * @param event -
     */
    @OnEventOfOS
    public void OnEvent(OSEvent.VolumeChanged event) {
        // The null check covers a listener passed in as null. Posts queued before unregister are
        // already skipped by the bus.
        if (null != mAudioNotifyListener) {
            mAudioNotifyListener.onVolumeChanged();
        }
    }

    private int getAudioProperty(AudioPropertyType audioProperty) {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetAudioProperty(audioProperty));
        return ParseUtil.decodeIntResponse(result);
    }

    private boolean setAudioProperty(AudioPropertyType audioProperty, int value) {
        String result = OpenSDK.getInstance().sendCommand(new CmdSetAudioProperty(audioProperty, value));
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 注册音量变化监听
     *
     * @param listener - Listener
     */
    @Deprecated
    @Override
    public void registerNotifyListener(SDKAudioNotifyListener listener) {
        mAudioNotifyListener = listener;
        // Calling this again replaces the stored listener. The bus logs and ignores the repeated
        // register of this singleton, so events go to the newest listener.
        OsEventBus.getInstance().register(this);
    }

    /**
     * 取消注册音量变化监听
     *
     * @param listener - Listener
     */
    @Deprecated
    @Override
    public void unregisterNotifyListener(SDKAudioNotifyListener listener) {
        // The listener argument is not compared: any call unregisters the singleton and clears
        // whichever listener is stored.
        OsEventBus.getInstance().unregister(this);
        mAudioNotifyListener = null;
    }

    /**
     * 设置Volume
     *
     * @param context - Context
     * @param volume  - volume
     * @return true or false
     * @deprecated 已经过时 建议使用 {@link SDKAudioHelper#setVolume(int)}
     */
    @Deprecated
    @Override
    public boolean setVolume(Context context, int volume) {
        return setVolume(volume);
    }

    /**
     * 设置Volume
     *
     * @param volume - volume
     * @return true or false
     */
    @Override
    public boolean setVolume(int volume) {
        return setAudioProperty(AudioPropertyType.VOLUME, volume);
    }

    /**
     * 设置balance
     *
     * @param balance - balance
     * @return true or false
     */
    @Override
    public boolean setBalance(int balance) {
        return setAudioProperty(AudioPropertyType.BALANCE, balance);
    }

    /**
     * 设置bass
     *
     * @param bass - bass
     * @return true or false
     */
    @Override
    public boolean setBass(int bass) {
        return setAudioProperty(AudioPropertyType.BASS, bass);
    }

    /**
     * 设置treble
     *
     * @param treble - treble
     * @return true or false
     */
    @Override
    public boolean setTreble(int treble) {
        return setAudioProperty(AudioPropertyType.TREBLE, treble);
    }

    /**
     * 设置Mute
     *
     * @param isMute mute Boolean
     * @return true or false
     */
    @Override
    public boolean setMute(boolean isMute) {
        // The single-argument form always sends isHandle as false.
        return setMute(isMute, false);
    }

    /**
     * 设置Mute
     *
     * @param isMute   - true or false
     * @param isHandle - true or false
     * @return true or false
     */
    @Override
    public boolean setMute(boolean isMute, boolean isHandle) {
        String result = OpenSDK.getInstance().sendCommand(new CmdSetMute(isMute, isHandle));
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 设置SoundMode
     *
     * @param context   - Context
     * @param soundMode - SDKSoundMode
     * @return true or false
     * @deprecated 已经过时 建议使用 {@link #setSoundMode(SDKSoundMode)}
     */
    @Deprecated
    @Override
    public boolean setSoundMode(Context context, SDKSoundMode soundMode) {
        return setSoundMode(soundMode);
    }

    /**
     * 获取SoundMode
     *
     * @param context -Context
     * @return SDKSoundMode
     * @deprecated 已经过时 建议使用 {@link #getSoundMode()}
     */
    @Deprecated
    @Override
    public SDKSoundMode getSoundMode(Context context) {
        return getSoundMode();
    }

    @Deprecated
    @Override
    public boolean setBass(short bass) {
        // Widening keeps the sign, so (short) -5 is sent as -5.
        return setBass((int) bass);
    }

    @Deprecated
    @Override
    public boolean setBalance(short balance) {
        return setBalance((int) balance);
    }

    @Deprecated
    @Override
    public boolean setTreble(short treble) {
        return setTreble((int) treble);
    }

    /**
     * 设置SoundMode
     *
     * @param soundMode - SDKSoundMode
     * @return true or false
     */
    @Override
    public boolean setSoundMode(SDKSoundMode soundMode) {
        String result = OpenSDK.getInstance().sendCommand(new CmdSetSoundMode(soundMode));
        return ParseUtil.decodeBooleanResponse(result);

    }

}
