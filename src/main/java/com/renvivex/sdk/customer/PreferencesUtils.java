/*
 * Stores and reads string values through a content provider at one fixed URI, not through local
 * preferences. The public Context overloads take the ContentResolver and hand off to the private
 * resolver overloads. Writes use update with "key" and "value" columns. Reads use query with the
 * key passed as the projection and take the first column of the first row as the value. Provider
 * errors are caught and logged, then turned into false or an empty string.
 */
package com.renvivex.sdk.customer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 此类为自定义类，通过ContentProvider存取字符串值<br/>
 */
public class PreferencesUtils {
    /**
     * Every read and write goes to this same provider path, so the key only travels inside the
     * values or the projection, never in the URI.
     */
    private static final Uri COOMMON_URI =
            Uri.parse("content://com.renvivex.osservice.provider.VCommonContentProvider/key");

    /**
     * 获取String类型值
     *
     * @param context      Context
     * @param key          关键字
     * @param defaultValue 默认值
     * @return 获取到的值
     */
    public static String getString(Context context, String key, String defaultValue) {
        String result = getString(context, key);
        // Null and empty results both fall back, so a stored empty string is read back as the
        // default. For example, stored "" with default "x" returns "x".
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * 存储String的值
     *
     * @param context Context
     * @param key     关键字
     * @param value   需要存储的值
     * @return 如果存储成功则返回true，否则返回false
     */
    public static boolean putString(Context context, String key, String value) {
        return putString(context.getContentResolver(), key, value);
    }

    /**
     * 获取String类型值
     *
     * @param context Context
     * @param key     关键字
     * @return 如果成功获取则返回值，否则返回空字符串
     */
    public static String getString(Context context, String key) {
        return getString(context.getContentResolver(), key);
    }

    private static boolean putString(ContentResolver resolver, String key, String value) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        try {
            // Success means at least one row was updated. If zero rows change, the result is
            // false, and no insert is tried as a fallback.
            int ret = resolver.update(COOMMON_URI, values, null, null);
            if (ret > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("PreferencesUtils", "Preferences#putString error, maybe URI is wrong.", e);
        }
        return result;
    }

    private static String getString(ContentResolver resolver, String key) {
        String result = "";
        Cursor cursor = null;
        try {
            String[] args = {key};
            // The key is passed as the projection array, not as a selection, so the provider must
            // read it from there.
            cursor = resolver.query(COOMMON_URI, args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only column 0 of the first row is read and any other rows are ignored. A null or
                // empty cursor leaves the result as "".
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("PreferencesUtils", "Preferences#getString error, maybe URI is wrong.", e);
        } finally {
            // Closing in finally releases the cursor even when getString throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
