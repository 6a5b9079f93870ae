package com.renvivex.sdk.internal.command.system;

/**
 * The operations sent with CmdSystem.
 */
public enum SDKSystemType {
    REPLACE_BOOT_LOGO,
    REPLACE_BOOT_ANIMATION,
    SET_UNKNOWN_SOURCE_STATUS,
    GET_UNKNOWN_SOURCE_STATUS,
    SET_USB_DISK_ENABLED,
    GET_USB_DISK_ENABLED,
    SET_SYSTEM_LANGUAGE,
    GET_SYSTEM_LANGUAGE,
    GET_ALL_SYSTEM_LOCALES,
    SET_SYSTEM_TIME
}
