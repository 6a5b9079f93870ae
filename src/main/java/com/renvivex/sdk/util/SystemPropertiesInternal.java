package com.renvivex.sdk.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * Reads Android system properties by calling the hidden SystemProperties.get through reflection.
 */
class SystemPropertiesInternal {

    public static String get(String key, String defaultValue) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            // The target method is static, so the receiver argument passed to invoke is ignored.
            return (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            RLog.e("SystemPropertiesInternal", e);
        }
        // Reached only after an exception; null is returned here, not defaultValue.
        return null;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.valueOf gives true only for a case-insensitive "true"; null, as returned on
        // failure, gives false whatever defaultValue was.
        return Boolean.valueOf(get(key, String.valueOf(defaultValue)));
    }
}
