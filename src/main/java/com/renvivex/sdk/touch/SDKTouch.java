package com.renvivex.sdk.touch;

/**
 * Touch client of the SDK. OpenSDK calls reConnect on each connect; nothing in this tree registers
 * with it, so there is nothing to bind again.
 */
public class SDKTouch {

    private static final SDKTouch INSTANCE = new SDKTouch();

    private SDKTouch() {
    }

    public static SDKTouch getInstance() {
        return INSTANCE;
    }

    public void reConnect() {
    }
}
