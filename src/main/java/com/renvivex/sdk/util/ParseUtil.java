/*
 * Turns SDKResponse payloads into typed results, and objects into JSON text, using fastjson. The
 * typed decode helpers go through decodeJSON(SDKResponse, Class), which substitutes a
 * no-argument-constructed instance for a null, failed or null-parsing response. Their own null
 * checks therefore fire mainly when createInstance cannot build one.
 */
package com.renvivex.sdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ParseUtil {

    /**
     * Returns -1 only when response is null or no RespIntegerResult can be built; for a
     * non-success status it returns the result field of a freshly constructed RespIntegerResult.
     */
    public static int decodeIntResponse(SDKResponse response) {
        if (response == null) {
            return -1;
        }
        RespIntegerResult intResult = decodeJSON(response, RespIntegerResult.class);
        if (intResult == null) {
            return -1;
        }
        return intResult.result;
    }

    public static String decodeStringResponse(SDKResponse response) {
        if (response == null) {
            return null;
        }
        RespStringResult stringResult = decodeJSON(response, RespStringResult.class);
        if (stringResult == null) {
            return null;
        }
        return stringResult.getResult();
    }

    /**
     * For a non-success status the answer comes from getResult on a freshly constructed
     * RespBooleanResult.
     */
    public static boolean decodeBooleanResponse(SDKResponse response) {
        if (response == null) {
            return false;
        }
        RespBooleanResult booleanResult = decodeJSON(response, RespBooleanResult.class);
        if (booleanResult == null) {
            return false;
        }
        return booleanResult.getResult();
    }

    public static int[] decodeIntArrayResponse(SDKResponse response) {
        if (response == null) {
            return null;
        }
        RespIntArrayResult intArrayResult = decodeJSON(response, RespIntArrayResult.class);
        if (intArrayResult == null) {
            return null;
        }
        return intArrayResult.result;
    }

    public static <T> T decodeJSON(String text, Class<T> clazz) {
        // Null or empty text returns null without calling the parser; other text goes straight to
        // fastjson, so malformed JSON surfaces as the parser's exception.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        return JSON.parseObject(text, clazz);
    }

    public static <T> T decodeJSON(SDKResponse response, Class<T> clazz) {
        if (response == null) {
            T instance = createInstance(clazz);
            return instance;
        }
        // Any status other than SUCCESS is logged and replaced by an empty instance; the payload
        // is not parsed.
        if (response.getStatus() != SDKResponse.Status.SUCCESS) {
            RLog.e("ParseUtil", "Response error! [ " + response.getStatus() + " ]");
            T instance = createInstance(clazz);
            return instance;
        }

        T object = JSON.parseObject(response.getParamsJson(), clazz);
        // A null parse result is also replaced by an empty instance, so callers get null only when
        // createInstance fails.
        if (object == null) {
            object = createInstance(clazz);
        }
        return object;
    }

    public static String encodeJSON(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Returns the fully qualified runtime class name; a null parsable throws NullPointerException.
     */
    public static String getClassName(SDKParsable parsable) {
        Class<? extends SDKParsable> clazz = parsable.getClass();
        return clazz.getName();
    }

    private static <T> T createInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            if (constructor == null) {
                return null;
            }
            // Allows classes whose no-argument constructor is private to be instantiated.
            constructor.setAccessible(true);
            T instance = constructor.newInstance();
            return instance;
        } catch (IllegalAccessException e) {
            RLog.e("ParseUtil", e);
        } catch (NoSuchMethodException e) {
            RLog.e("ParseUtil", e);
        } catch (InvocationTargetException e) {
            RLog.e("ParseUtil", e);
        } catch (InstantiationException e) {
            RLog.e("ParseUtil", e);
        }
        // Reached after any of the four caught exceptions has been logged.
        return null;
    }
}
