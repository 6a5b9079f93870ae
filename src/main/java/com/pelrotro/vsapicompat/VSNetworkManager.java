/*
 * Exposes device network settings, such as MAC addresses, DHCP configuration, Ethernet state and
 * proxy, by forwarding to the "vsnetwork" service from VSServiceManager, with a lazily built
 * shared instance from getInstance. Calls that need newer service versions check
 * VSServiceManagerCompat.DEVICE_VERSION: on older devices getters return an empty string and
 * setters do nothing. DHCP records pass through the inner VSDhcpInfo, which copies the library
 * record's fields into its own same-named fields on read. On write, its values are copied back
 * into the library's fields.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;

import com.pelrotro.vsapi.VSServiceManager;

/**
 * Same as VSNetworkManager in VSApi library
 */
public class VSNetworkManager{
    /**
     * Must be set before any VSDhcpInfo is built, since that class uses it as the enclosing
     * instance of its superclass.
     */
    com.pelrotro.vsapi.VSNetworkManager nwManager;

    private static volatile VSNetworkManager sNwManager;
    public static VSNetworkManager getInstance(Context context){
        if(sNwManager ==null){
            synchronized (VSNetworkManager.class){
                if(sNwManager ==null){
                    sNwManager =new VSNetworkManager(context);
                }
            }
        }
        return sNwManager;
    }

    public VSNetworkManager(Context context) {
        setVsService(context);
    }

    public String getCurrentMacAddress() {
        return nwManager.getCurrentMacAddress();
    }

    public VSDhcpInfo getDhcpInfo() {
        // Copies the service's record into this class's VSDhcpInfo so callers see its own fields
        // filled.
        return new VSDhcpInfo(nwManager.getDhcpInfo());
    }

    public String getEthernetMacAddress() {
        return nwManager.getEthernetMacAddress();
    }

    public String getEthernetProxy() {
        // Below 1.4.0 the service is not asked and an empty string, not null, is returned.
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            return nwManager.getEthernetProxy();
        }
        return "";
    }

    @Deprecated
    public String getProxySettings() {
        // Same result as getEthernetProxy, version gate included.
        return getEthernetProxy();
    }

    public String getWifiMacAddress() {
        // Below 1.9.0 this returns an empty string without querying the service.
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_9_0)) {
            return nwManager.getWifiMacAddress();
        }
        return "";
    }

    public boolean isDhcpEnabled() {
        return nwManager.isDhcpEnabled();
    }

    public boolean isEthernetEnabled() {
        return nwManager.isEthernetEnabled();
    }

    public void setDhcpEnabled(boolean enable) {
        nwManager.setDhcpEnabled(enable);
    }

    public void setDhcpInfo(VSDhcpInfo vsDhcpInfo) {
        if (vsDhcpInfo != null) {
            // VSDhcpInfo's fields hide the superclass fields of the same names, so writing through
            // base, typed as the library class, fills the superclass copies from the caller's
            // values.
            com.pelrotro.vsapi.VSNetworkManager.VSDhcpInfo base = vsDhcpInfo;
            base.isDhcp = vsDhcpInfo.isDhcp;
            base.ip = vsDhcpInfo.ip;
            base.mask = vsDhcpInfo.mask;
            base.gateway = vsDhcpInfo.gateway;
            base.dns1 = vsDhcpInfo.dns1;
            base.dns2 = vsDhcpInfo.dns2;
            base.mac = vsDhcpInfo.mac;
        }
        // A null argument skips the copy and is passed to the service as is.
        nwManager.setDhcpInfo(vsDhcpInfo);
    }

    public void setEthernetEnable(boolean ethernetEnabled) {
        nwManager.setEthernetEnable(ethernetEnabled);
    }

    public void setEthernetProxy(String proxySettings) {
        // On devices below 1.4.0 the proxy value is dropped without error.
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            nwManager.setEthernetProxy(proxySettings);
        }
    }

    @Deprecated
    public void setProxySettings(String proxySettings){
        setEthernetProxy(proxySettings);
    }

    public void setVsService(Context context) {
        nwManager =(com.pelrotro.vsapi.VSNetworkManager) VSServiceManager.getService(context, "vsnetwork");
    }

    /**
     * Non-static inner class, so it can only be created through an instance of this wrapper, whose
     * nwManager it uses.
     */
    public class VSDhcpInfo extends com.pelrotro.vsapi.VSNetworkManager.VSDhcpInfo{
        public VSDhcpInfo(){
            // The library's VSDhcpInfo is an inner class of its VSNetworkManager, so its
            // constructor needs an enclosing instance, which nwManager supplies.
            nwManager.super();
        }
        public VSDhcpInfo(com.pelrotro.vsapi.VSNetworkManager.VSDhcpInfo other){
            nwManager.super();
            // These assignments fill this class's own fields from the library object's fields.
            isDhcp = other.isDhcp;
            ip = other.ip;
            mask = other.mask;
            gateway = other.gateway;
            dns1 = other.dns1;
            dns2 = other.dns2;
            mac = other.mac;
        }

        /**
         * Redeclared fields hide the superclass ones; they start at these defaults and change only
         * when set through this type.
         */
        public boolean isDhcp = false;
        public String ip = null;
        public String mask = null;
        public String gateway = null;
        public String dns1 = null;
        public String dns2 = null;
        public String mac = null;

        public String toString() {
            // Prints only this class's fields, not the hidden superclass ones.
            return "isDhcp=" + isDhcp + ", ip=" + ip + ", mask="
                    + mask + ", gateway=" + gateway + ", dns1="
                    + dns1 + ", dns2=" + dns2 + ", mac=" + mac;
        }
    }
}
