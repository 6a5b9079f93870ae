package com.renvivex.sdk.pcremotesp20;

/**
 * Receives the SP20 commands registered through SDKPCRemoteSp20Command.
 */
public interface ISDKPcRemoteSp20CommandCallback {
    void onHandleSp20Command(byte[] cmd);
}
