/*
 * Reads hardware and software facts about the device, one query per method. Each method builds a
 * fresh command, sends it through OpenSDK.getInstance().sendCommand and decodes the reply on the
 * spot; nothing is cached, so every call goes to the service again. Most values come back as plain
 * strings via ParseUtil.decodeStringResponse, including CPU temperature and running time, which
 * are not parsed into numbers here. Only getSystemInfo and isMultiPointsWriting decode a JSON
 * object instead.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBootVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetOpenSDKServiceVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductModel;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetReleaseVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRunningTime;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetSystemInfo;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdSystemInfo;
import com.renvivex.sdk.internal.command.systeminfo.SDKSystemInfoType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.systeminfo.RespGetSystemInfo;
import com.renvivex.sdk.model.SDKSystemInfo;
import com.renvivex.sdk.util.ParseUtil;

public class SDKSystemInfoHelper {

    /**
     * Shared instance; the class has no other fields, so any instance behaves the same.
     */
    public static final SDKSystemInfoHelper I = new SDKSystemInfoHelper();

    public String getBoardType() {
        CmdGetBoardType cmd = new CmdGetBoardType();
        // The decoded string is returned as is, with no trimming or default value applied here.
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getBootVersion() {
        CmdGetBootVersion cmd = new CmdGetBootVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getCpuTemperature() {
        // The only query here built with CmdSystemInfo.obtain and a type constant rather than a
        // dedicated command class; the reply comes back as a string, not a number.
        CmdSystemInfo cmd = CmdSystemInfo.obtain(SDKSystemInfoType.GET_CPU_TEMPERATURE);
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getEncryptedDeviceName() {
        CmdGetEncryptedDeviceName cmd = new CmdGetEncryptedDeviceName();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getHDCP1() {
        // getHDCP1 and getHDCP2 send separate commands and return separate strings; neither is
        // combined with or compared to the other here.
        CmdGetHdcp1 cmd = new CmdGetHdcp1();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getHDCP2() {
        CmdGetHdcp2 cmd = new CmdGetHdcp2();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getMainCodeVersion() {
        CmdGetMainCodeVersion cmd = new CmdGetMainCodeVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getMcuVersion() {
        CmdGetMcuVersion cmd = new CmdGetMcuVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getOpenSDKServiceVersion() {
        CmdGetOpenSDKServiceVersion cmd = new CmdGetOpenSDKServiceVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getPanelVersion() {
        CmdGetPanelVersion cmd = new CmdGetPanelVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getProductModel() {
        CmdGetProductModel cmd = new CmdGetProductModel();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getProductVersion() {
        CmdGetProductVersion cmd = new CmdGetProductVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getReleaseVersion() {
        CmdGetReleaseVersion cmd = new CmdGetReleaseVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public String getRunningTime() {
        CmdGetRunningTime cmd = new CmdGetRunningTime();
        // Returned as the reply's string, so any unit or format is whatever the service sends.
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public SDKSystemInfo getSystemInfo() {
        CmdGetSystemInfo cmd = new CmdGetSystemInfo();
        // Decodes a RespGetSystemInfo JSON object and returns the SDKSystemInfo it carries;
        // getInfo is called directly on the decoded object.
        return ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespGetSystemInfo.class).getInfo();
    }

    public String getTouchVersion() {
        CmdGetTouchVersion cmd = new CmdGetTouchVersion();
        return ParseUtil.decodeStringResponse(OpenSDK.getInstance().sendCommand(cmd));
    }

    public boolean isMultiPointsWriting() {
        CmdGetMultiPointsWriting cmd = new CmdGetMultiPointsWriting();
        // Reads the boolean out of a RespBooleanResult object rather than using
        // decodeBooleanResponse.
        return ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }
}
