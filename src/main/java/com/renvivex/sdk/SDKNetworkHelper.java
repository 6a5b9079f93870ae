/*
 * Reads and changes Ethernet, hotspot, IP and MAC settings by sending one command per call through
 * OpenSDK.getInstance().sendCommand and decoding the returned JSON string with ParseUtil. Most
 * operations go through CmdNetwork.obtain with an SDKNetworkType selector and an optional boolean
 * or config argument. The IP, MAC, valid-MAC and cable-link checks use their own command classes
 * instead. Replies are read in three ways: as a boolean result, as a string result, or as a whole
 * config object. The class keeps no state besides the shared instance I.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.network.CmdGetIP;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdGetValidMAC;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.network.CmdNetwork;
import com.renvivex.sdk.internal.command.network.SDKNetworkType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.model.SDKEthernetConfig;
import com.renvivex.sdk.model.SDKHotspotConfig;
import com.renvivex.sdk.util.ParseUtil;

/**
 * SDK网络设置的辅助类<p>
 * 可以使用 {@link #I} 获取其共享实例对象
 */
public class SDKNetworkHelper {


    public static final SDKNetworkHelper I;

    static {
        I = new SDKNetworkHelper();
    }

    public boolean isEthernetEnabled() {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.IS_ETHERNET_ENABLED));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    public boolean setEthernetEnable(boolean enable) {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.SET_ETHERNET_ENABLE, enable));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * The config object goes to CmdNetwork.obtain as the command argument, and the decoded boolean
     * reply is returned.
     */
    public boolean setHotspotConfig(SDKHotspotConfig hotspotConfig) {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.SET_HOTSPOT_CONFIG, hotspotConfig));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Decodes the whole reply into SDKHotspotConfig rather than into a wrapper response, so the
     * reply's JSON fields map onto that model; pair it with setHotspotConfig to change the
     * settings.
     */
    public SDKHotspotConfig getHotspotConfig() {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.GET_HOTSPOT_CONFIG));
        return ParseUtil.decodeJSON(resultJson, SDKHotspotConfig.class);
    }

    /**
     * Unlike setEthernetEnable, this discards the reply string, so callers get no success flag.
     */
    public void setHotspotEnable(boolean enable) {
        OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.SET_HOTSPOT_ENABLE, enable));
    }

    public boolean isHotspotEnabled() {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.IS_HOTSPOT_ENABLED));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    public boolean hasHotspotModule() {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.HAS_HOTSPOT_MODULE));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Uses decodeStringResponse directly, whereas getMac and getValidMAC decode into
     * RespStringResult and call getResult.
     */
    public String getIP() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetIP());
        return ParseUtil.decodeStringResponse(resultJson);
    }

    public String getMac() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetMac());
        RespStringResult resp = ParseUtil.decodeJSON(resultJson, RespStringResult.class);
        return resp.getResult();
    }

    public boolean setEthernetConfig(SDKEthernetConfig config) {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.SET_ETHERNET_CONFIG, config));
        return ParseUtil.decodeBooleanResponse(resultJson);
    }

    /**
     * Like getHotspotConfig, this decodes the reply straight into the model class, here
     * SDKEthernetConfig.
     */
    public SDKEthernetConfig getEthernetConfig() {
        String resultJson = OpenSDK.getInstance().sendCommand(CmdNetwork.obtain(SDKNetworkType.GET_ETHERNET_CONFIG));
        return ParseUtil.decodeJSON(resultJson, SDKEthernetConfig.class);
    }

    public String getValidMAC() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdGetValidMAC());
        return ParseUtil.decodeJSON(resultJson, RespStringResult.class).getResult();
    }

    /**
     * Decodes into RespBooleanResult and returns getResult(), a different path from the
     * decodeBooleanResponse helper that isEthernetEnabled uses.
     */
    public boolean isCableNetworkConnected() {
        String resultJson = OpenSDK.getInstance().sendCommand(new CmdIsCableNetworkConnected());
        return ParseUtil.decodeJSON(resultJson, RespBooleanResult.class).getResult();
    }
}
