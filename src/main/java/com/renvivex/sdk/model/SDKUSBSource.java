package com.renvivex.sdk.model;

public enum SDKUSBSource {
    ANDROID
}
