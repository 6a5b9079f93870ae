/*
 * Exposes device property reads and writes as blocking calls. Each method builds a command object,
 * passes it to the OpenSDK singleton's sendCommand, and decodes the reply with ParseUtil into a
 * string, int, boolean, power state or USB item list. Asset tag, auto-sleep time and device id
 * share the generic CmdDevice.obtain command, selected by an SDKDeviceType value. The other
 * operations each use their own command class. The void setters discard the reply, and the class
 * keeps no state beyond the shared instance.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.command.device.CmdDevice;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdGetLuxSensorValue;
import com.renvivex.sdk.internal.command.device.CmdGetPowerState;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdIsWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdSetPowerState;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSwitchScreenStatus;
import com.renvivex.sdk.internal.command.device.SDKDeviceType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.device.RespGetPowerState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.ParseUtil;

import java.util.List;

/**
 * 该类抽象了一些设备属性获取和设置的操作。
 * {@link ISDKDeviceHelper}
 * {@link OpenSDK#getInstance()}
 */
public class SDKDeviceHelper implements ISDKDeviceHelper {

    /**
     * The class has no fields, so this shared instance carries nothing between calls.
     */
    public static final SDKDeviceHelper I = new SDKDeviceHelper();

    @Override
    public String getAssetTag() {
        // The generic device command is selected only by its type, and the reply is decoded as a
        // plain string.
        return ParseUtil.decodeStringResponse(
                OpenSDK.getInstance().sendCommand(
                        CmdDevice.obtain(SDKDeviceType.GET_ASSET_TAG)
                )
        );
    }

    @Override
    public int getAutoSleepTime() {
        // The reply is decoded as an int. The unit of the time is not set here; it is whatever the
        // service returns.
        return ParseUtil.decodeIntResponse(
                OpenSDK.getInstance().sendCommand(
                        CmdDevice.obtain(SDKDeviceType.GET_AUTO_SLEEP_TIME)
                )
        );
    }

    @Override
    public int getCurrentLuxSensorValue() {
        return ParseUtil.decodeIntResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetLuxSensorValue())
        );
    }

    @Override
    public String getDeviceId() {
        return ParseUtil.decodeStringResponse(
                OpenSDK.getInstance().sendCommand(CmdDevice.obtain(SDKDeviceType.GET_DEVICE_ID))
        );
    }

    @Override
    public boolean getHdmiOutEncryptionEnabled() {
        // The reply is read as a bare boolean. Compare hasWifiModule and isScreenOn, which parse a
        // JSON result object instead.
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetHdmiOutEncryptionEnabled())
        );
    }

    @Override
    public SDKPowerState getPowerState() {
        // The reply is parsed as JSON into RespGetPowerState, and only its powerState field is
        // handed back.
        RespGetPowerState response = ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetPowerState()),
                RespGetPowerState.class
        );
        return response.powerState;
    }

    @Override
    public List<SDKUsbItem> getUsbItems() {
        // The JSON reply is mapped onto RespGetUsbItemList, and just its list field is returned.
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetUsbItemList()),
                RespGetUsbItemList.class
        ).list;
    }

    @Override
    public boolean hasWifiModule() {
        // This command's reply must be JSON of the RespBooleanResult shape, because getResult is
        // read from the parsed object.
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdHasWifiModule()),
                RespBooleanResult.class
        ).getResult();
    }

    @Override
    public boolean isRS232Enable() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetRs232Status())
        );
    }

    @Override
    public boolean isScreenOn() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetScreenStatus()),
                RespBooleanResult.class
        ).getResult();
    }

    @Override
    public boolean isWakeupWithSourcePluggedIn() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdIsWakeupWithSourcePluggedIn())
        );
    }

    @Override
    public boolean setAssetTag(String assetTag) {
        // The tag travels as the command's argument, and the service's boolean reply reports the
        // outcome.
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdDevice.obtain(SDKDeviceType.SET_ASSET_TAG, assetTag))
        );
    }


    @Override
    public int setAutoSleepTime(int time) {
        // The time is boxed to Integer so it can ride as the generic command's argument. The int
        // returned is the service's decoded reply, not the value sent.
        return ParseUtil.decodeIntResponse(
                OpenSDK.getInstance().sendCommand(CmdDevice.obtain(SDKDeviceType.SET_AUTO_SLEEP_TIME, Integer.valueOf(time)))
        );
    }

    @Override
    public void setHdmiOutEncryptionEnabled(boolean enable) {
        // Fire-and-forget: the reply from sendCommand is ignored, so the caller gets no success
        // flag. The other void setters below behave the same way.
        OpenSDK.getInstance().sendCommand(new CmdSetHdmiOutEncryptionEnabled(enable));
    }

    @Override
    public void setPowerState(SDKPowerState powerState) {
        OpenSDK.getInstance().sendCommand(new CmdSetPowerState(powerState));
    }

    @Override
    public void setRS232Status(boolean status) {
        OpenSDK.getInstance().sendCommand(new CmdSetRs232Status(status));
    }

    @Override
    public void setScreenStatus(boolean status) {
        OpenSDK.getInstance().sendCommand(new CmdSetScreenStatus(status));
    }

    @Override
    public void setWakeupWithSourcePluggedIn(boolean enable) {
        OpenSDK.getInstance().sendCommand(new CmdSetWakeupWithSourcePluggedIn(enable));
    }

    @Override
    public void switchScreenStatus() {
        // Toggles the screen with no argument, so the resulting state depends on the service side.
        // setScreenStatus sets it explicitly.
        OpenSDK.getInstance().sendCommand(new CmdSwitchScreenStatus());
    }
}
