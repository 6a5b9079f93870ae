package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.module.CmdHasPcModule;
import com.renvivex.sdk.internal.command.module.CmdModule;
import com.renvivex.sdk.internal.command.module.SDKModuleType;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.util.ParseUtil;

/**
 * SDK模块控制的辅助类<p>
 * 可以使用 {@link #I} 获取其共享实例对象
 */
public class SDKModuleHelper {


    /**
     * Shared instance, assigned once in the static initializer.
     */
    public static final SDKModuleHelper I;

    static {
        I = new SDKModuleHelper();
    }

    public boolean hasPcModule() {
        final String response = OpenSDK.getInstance().sendCommand(new CmdHasPcModule());
        return ParseUtil.decodeBooleanResponse(response);
    }

    public void startPc() {
        OpenSDK.getInstance().sendCommand(CmdModule.obtain(SDKModuleType.START_PC));
    }

    public void stopPc() {
        OpenSDK.getInstance().sendCommand(CmdModule.obtain(SDKModuleType.STOP_PC));
    }

    /**
     * Decodes the whole reply as RespGetPcStatus and returns only its pcStatus field.
     */
    public SDKPCStatus getPCStatus() {
        final String response = OpenSDK.getInstance().sendCommand(new CmdGetPcStatus());
        final RespGetPcStatus resp = ParseUtil.decodeJSON(response, RespGetPcStatus.class);
        return resp.pcStatus;
    }
}
