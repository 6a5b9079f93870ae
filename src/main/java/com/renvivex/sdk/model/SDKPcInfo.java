/*
 * Snapshot of PC board details: CPU, memory, OS, module serial number, firmware build time and
 * ghost version, all stored as strings. Instances come only from the nested Builder, since the
 * constructor is private; a caller calls the setters it needs and then create().
 */
package com.renvivex.sdk.model;

/**
 * Pc info
 *
 */
public class SDKPcInfo {

    /**
     * pc板卡的cpu信息
     */
    public String pcCpuInfo;
    /**
     * 板卡的内存信息
     */
    public String pcMemoryInfo;
    /**
     * 固件创建时间
     */
    public String pcGhostTime;

    /**
     * pc板卡的操作系统
     */
    public String pcOsInfo;

    /**
     * 板卡的模组SN
     */
    public String pcModuleSN;

    /**
     * GhostVersion
     */
    public String pcGhostVersion;

    private SDKPcInfo() {

    }

    /**
     * Collects the six values before an SDKPcInfo exists; any field never set stays null and is
     * copied as null.
     */
    public static class Builder {

        /**
         * pc板卡的cpu信息
         */
        private String pcCpuInfo;
        /**
         * 板卡的内存信息
         */
        private String pcMemoryInfo;
        /**
         * 固件创建时间
         */
        private String pcGhostTime;

        /**
         * pc板卡的操作系统
         */
        private String pcOsInfo;

        /**
         * 板卡的模组SN
         */
        private String pcModuleSN;

        /**
         * GhostVersion
         */
        private String pcGhostVersion;

        /**
         * Each call makes a fresh SDKPcInfo from the builder's current values, so the builder can
         * be reused and later setter calls do not change objects already created.
         */
        public SDKPcInfo create() {
            SDKPcInfo sdkPcInfo = new SDKPcInfo();
            sdkPcInfo.pcCpuInfo = pcCpuInfo;
            sdkPcInfo.pcMemoryInfo = pcMemoryInfo;
            sdkPcInfo.pcOsInfo = pcOsInfo;
            sdkPcInfo.pcModuleSN = pcModuleSN;
            sdkPcInfo.pcGhostVersion = pcGhostVersion;
            sdkPcInfo.pcGhostTime = pcGhostTime;
            return sdkPcInfo;
        }

        public void setPcCpuInfo(String pcCpuInfo) {
            this.pcCpuInfo = pcCpuInfo;
        }

        public void setPcGhostTime(String pcGhostTime) {
            this.pcGhostTime = pcGhostTime;
        }

        public void setPcGhostVersion(String pcGhostVersion) {
            this.pcGhostVersion = pcGhostVersion;
        }

        public void setPcMemoryInfo(String pcMemoryInfo) {
            this.pcMemoryInfo = pcMemoryInfo;
        }

        public void setPcModuleSN(String pcModuleSN) {
            this.pcModuleSN = pcModuleSN;
        }

        public void setPcOsInfo(String pcOsInfo) {
            this.pcOsInfo = pcOsInfo;
        }
    }
}
