/*
 * Offers a singleton for the signage lock screen. The unlock code is read and written through
 * PreferencesUtils under one fixed key, and locking is switched on or off by broadcasting an
 * intent with a boolean "lock" extra.
 */
package com.renvivex.sdk.customer;

import android.content.Context;
import android.content.Intent;

/**
 * SDK开发包自定义接口，客户可酌情使用
 */
public class SDKCustomHelper {
    private static final String KEY_CUSTOM_SIGNAGE_LOCK_CODE = "KEY_CUSTOM_SIGNAGE_LOCK_CODE";
    /**
     * This is the single shared instance, since the constructor is private.
     */
    public static final SDKCustomHelper I = new SDKCustomHelper();

    private SDKCustomHelper() {
    }

    /**
     * 获取动显锁屏解锁码
     *
     * @param context 程序中任意Context
     * @return 存储的解锁码，默认解锁码为82,15,11,11,8
     */
    public String getSignageLockCode(Context context) {
        // The default is returned when the stored code is missing or empty, or when the provider
        // read fails.
        return PreferencesUtils.getString(context, KEY_CUSTOM_SIGNAGE_LOCK_CODE, "82,15,11,11,8");
    }

    /**
     * 开关动显锁屏
     *
     * @param context 程序中任意Context
     * @param lock    是否开启，true为开启锁屏，false为退出锁屏
     */
    public void setSignageLock(Context context, boolean lock) {
        Intent intent = new Intent("com.ifpdos.action.INTENT_SIGNAGE_LOCK");
        intent.putExtra("lock", lock);
        // The broadcast returns nothing, so this call does not confirm that the lock state
        // changed.
        context.sendBroadcast(intent);
    }

    /**
     * 设置动显锁屏解锁码
     *
     * @param context  程序中任意Context
     * @param lockCode 解锁码（要求以","分割）
     * @return 是否设置成功
     */
    public boolean setSignageLockCode(Context context, String lockCode) {
        // The code is stored as given, and its comma-separated format is not checked here.
        return PreferencesUtils.putString(context, KEY_CUSTOM_SIGNAGE_LOCK_CODE, lockCode);
    }
}
