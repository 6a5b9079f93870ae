package com.renvivex.sdk.interfaces;

import java.util.List;

/**
 * 源控制
 */
public interface ISDKSourceHelper {

    /**
     * 切换源的监听
     */
    interface OnSourceChanged {

        /**
         * 内容
         *
         * @param item 源的类型
         */
        void onSourceChanged(SDKSourceItem item);
    }

    /**
     * 源类
     */
    public enum SDKSourceItem {
        /**
         * HDMI1信号源
         */
        HDMI1,
        /**
         * HDMI2信号源
         */
        HDMI2,
        /**
         * HDMI3信号源
         */
        HDMI3,
        /**
         * HDMI4信号源
         */
        HDMI4,
        /**
         * Display Port信号源
         */
        DP,
        /**
         * PC信号源
         */
        PC,
        /**
         * DVD信号源
         */
        DVD,
        /**
         * Android独立信号源
         */
        ANDROID_SLOT,
        /**
         * VGA1信号源
         */
        VGA1,
        /**
         * VGA2信号源
         */
        VGA2,
        /**
         * YPbPr信号源
         */
        YPbPr,
        /**
         * AV信号源
         */
        AV,
        /**
         * 模拟TV
         */
        ATV,
        /**
         * 数字TV
         */
        DTV,
        /**
         * Android内部源
         */
        ANDROID,
        /**
         * 录制设备源
         */
        RECORD,
        /**
         * USBC1信号源
         */
        TYPE_C1,
        /**
         * USBC2信号源
         */
        TYPE_C2,
        /**
         * DVI信号源
         */
        DVI,
        /**
         * HDMI5信号源
         */
        HDMI5,
        /**
         * PC2信号源
         */
        PC2,
        /**
         * HDMI6信号源
         */
        HDMI6,
        /**
         * HDMI7信号源
         */
        HDMI7,
        /**
         * HDMI8信号源
         */
        HDMI8,
        /**
         * USBC3信号源
         */
        TYPE_C3,
        /**
         * USBC4信号源
         */
        TYPE_C4,
        /**
         * DP2信号源
         */
        DP2,
        /**
         * DP3信号源
         */
        DP3,
        /**
         * VGA3信号源
         */
        VGA3,
        /**
         * 无信号源
         */
        NONE
    }

    /**
     * 自动切换源
     */
    public enum AutoChannelSwitchItem {
        /**
         * 切换源-关闭
         */
        AUTO_SWITCH_CHANNEL_OFF,
        /**
         * 切换源-信号全开
         */
        AUTO_SWITCH_CHANNEL_ON,
        /**
         * 切换源-指定源
         */
        AUTO_SWITCH_CHANNEL_SELECT,
    }

    /**
     * 信号源监测监听器
     */
    public interface CheckSignalSourcesListener {

        /**
         * 检测完成
         */
        void onSignalChecked(List<SDKSourceItem> validSdkSourceItems);
    }
}
