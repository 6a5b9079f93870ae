package com.renvivex.sdk.internal.command.device;

public enum UsbType {
    FRONT
}
