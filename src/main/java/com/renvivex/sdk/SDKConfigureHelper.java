package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdIsWakeOnLanEnabled;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetWakeOnLanEnable;
import com.renvivex.sdk.internal.command.configure.SDKConfigureType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.internal.response.configure.RespGetToolbarType;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKToolbarType;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.RLog;

public class SDKConfigureHelper {

    /**
     * 单例对象
     */
    public static final SDKConfigureHelper I = new SDKConfigureHelper();

    /**
     * 启用自动升级
     *mEnable true启用 false关闭
     */
    public void setAutoUpgrade(boolean mEnable) {
        // The string that sendCommand returns is not read, so this method reports nothing back to
        // the caller.
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(mEnable));
    }

    /**
     * 获取自动升级状态
     *
     * @return true 启用 false关闭
     */
    public boolean isAutoUpgradeEnable() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade());
        // Unlike isEyeCareEnabled, this decodes the reply into the typed RespBooleanResult and
        // reads the flag through its getter.
        RespBooleanResult respObject = ParseUtil.decodeJSON(result, RespBooleanResult.class);
        return respObject.getResult();
    }

    /**
     * 获取无信号待机时间
     */
    public int getNoSignalSleepTime() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime());
        RespIntegerResult respObject = ParseUtil.decodeJSON(result, RespIntegerResult.class);
        // Reads the public result field of RespIntegerResult and returns it unchanged, in whatever
        // unit the service replies with.
        return respObject.result;
    }

    /**
     * 设置无信号待机时间，即无信号多久后进入待机
     */
    public void setNoSignalSleepTime(int sleepTime) {
        // sleepTime goes into the command exactly as given, with no range check on this side.
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(sleepTime));
    }

    /**
     * 获取设备名字,即主机名
     *
     * @return String - 返回主机名
     */
    public String getDeviceAliasName() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName());
        RespStringResult respObject = ParseUtil.decodeJSON(result, RespStringResult.class);
        return respObject.getResult();
    }

    /**
     * 设置设备别名(主机名)
     *
     * @param deviceAliasName - String - 主机名
     */
    public void setDeviceAliasName(String deviceAliasName) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(deviceAliasName));
    }

    /**
     * 设置护眼模式状态
     *
     * @param enable - boolean - true 开启 false 关闭
     */
    public void setEyeCareEnable(boolean enable) {
        // The flag is boxed with Boolean.valueOf and travels as the SET command's argument.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_EYE_CARE_MODE_STATE, Boolean.valueOf(enable)));
    }

    /**
     * 获取护眼模式状态
     *
     * @return boolean - true 开启 false 关闭
     */
    public boolean isEyeCareEnabled() {
        // The GET type is sent with no argument, and the reply goes through decodeBooleanResponse
        // rather than a typed response class.
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_EYE_CARE_MODE_STATE));
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 设置ToolBarType
     *
     * @param mToolbarType - SDKToolbarType
     */
    public void setToolbarType(SDKToolbarType mToolbarType) {
        // The SDKToolbarType constant itself is the command argument. getToolbarType reads the
        // value back from RespGetToolbarType.toolbarType.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_TOOL_BAR_TYPE, mToolbarType));
    }

    /**
     * 获取ToolBarType
     *
     * @return SDKToolbarType
     */
    public SDKToolbarType getToolbarType() {
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_TOOL_BAR_TYPE));
        RespGetToolbarType mGetToolBarType = ParseUtil.decodeJSON(result, RespGetToolbarType.class);
        return mGetToolBarType.toolbarType;
    }

    /**
     * 设置ToolBarState
     *
     * @param mToolBarType - String - SDKToolBarState 的序号
     */
    @Deprecated
    public void setToolBarCallValue(String mToolBarType) {
        try {
            // Parses the string as an SDKToolBarState ordinal; for example, "1" selects
            // values()[1]. A non-numeric string throws NumberFormatException, and a negative or
            // too-large ordinal throws an index exception. Both are caught below and only logged,
            // so no command is sent.
            SDKToolBarState toolBarState = SDKToolBarState.values()[Integer.valueOf(mToolBarType)];
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(toolBarState));
        } catch (NumberFormatException |IndexOutOfBoundsException e){
            RLog.e("SDKConfigureHelper", e);
        }
    }

    /**
     * @return int - SDKToolBarState 的序号
     * @see SDKToolBarState
     */
    @Deprecated
    public int getToolBarCallValue() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetToolBarState());
        RespGetToolBarState respObject = ParseUtil.decodeJSON(result, RespGetToolBarState.class);
        // Returns the ordinal, the inverse of setToolBarCallValue's index lookup, so its string
        // form can be passed back to that method.
        return respObject.toolBarState.ordinal();
    }

    /**
     * 获取系统导航状态
     *
     * @return int - 系统导航数值
     */
    public int getSystemDockStatus() {
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_SYSTEM_DOCK_STATUS));
        // The dock value comes back as a plain int through decodeIntResponse, with no mapping to
        // named states.
        return ParseUtil.decodeIntResponse(result);
    }

    /**
     * 设置系统导航状态
     *
     * @param msg - int 设置系统导航数值
     */
    public void setSystemDockStatus(int msg) {
        // The dock value is boxed and sent without validation.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_SYSTEM_DOCK_STATUS, Integer.valueOf(msg)));
    }

    /**
     * 获取锁屏状态
     *
     * @return boolean -
     */
    public boolean getScreenLockState() {
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_SCREEN_LOCK_STATE));
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 设置锁屏
     *
     * @param password - String
     */
    public void setScreenLockPassword(String password) {
        // The password is sent as given, while the clear and unlock calls below carry only their
        // type and no argument.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_SCREEN_LOCK_PWD, password));
    }

    /**
     * 获取锁屏密码
     *
     * @return String - 锁屏密码
     */
    public String getScreenLockPassword() {
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_SCREEN_LOCK_PWD));
        return ParseUtil.decodeStringResponse(result);
    }

    /**
     * 清除锁屏设定
     */
    public void clearScreenLockPassword() {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.CLEAR_SCREEN_LOCK_PWD));
    }

    /**
     * 解除锁屏
     */
    public void unlockScreenLock() {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.UNLOCK_SCREEN_LOCK));
    }

    /**
     * 获取配置值-推荐使用特定接口比如 getToolbarType()
     *
     * @param key - 配置值
     * @return String -
     */
    public String getConfiguration(String key) {
        // key is the single argument of GET_CONFIGURATION, and the reply is decoded with
        // decodeStringResponse.
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_CONFIGURATION, key));
        return ParseUtil.decodeStringResponse(result);
    }

    /**
     * 设置配置值-推荐使用setToolbarType等特定接口
     *
     * @param key   - 指定键值
     * @param value - 设定值
     * @return boolean -
     */
    public boolean setConfiguration(String key, String value) {
        // Key and value are packed into a two-element array, key first, as the one argument of
        // SET_CONFIGURATION. The reply is then decoded as a boolean.
        String result = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_CONFIGURATION, new String[]{key, value}));
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 设置网络唤醒(WOL)
     * wakeOnLan true开启 false关闭
     */
    public void setWakeOnLanEnable(boolean wakeOnLan) {
        OpenSDK.getInstance().sendCommand(new CmdSetWakeOnLanEnable(wakeOnLan));
    }

    /**
     * 获取网络唤醒(WOL)
     *
     * @return boolean true开启 false关闭
     */
    public boolean isWakeOnLanEnabled() {
        String result = OpenSDK.getInstance().sendCommand(new CmdIsWakeOnLanEnabled());
        return ParseUtil.decodeBooleanResponse(result);
    }

    /**
     * 获取机器序列号
     *
     * @return String -
     */
    public String getMachineSN() {
        String result = OpenSDK.getInstance().sendCommand(new CmdGetMachineSN());
        // Uses the same decoding path as getDeviceAliasName: the reply becomes a typed
        // RespStringResult and getResult returns its value.
        RespStringResult respObject = ParseUtil.decodeJSON(result, RespStringResult.class);
        return respObject.getResult();
    }
}
