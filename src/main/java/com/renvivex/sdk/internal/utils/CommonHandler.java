/*
 * Hands out one Handler bound to the main looper, shared across the process; it is created on the
 * first getMainHandler call.
 */
package com.renvivex.sdk.internal.utils;

import android.os.Handler;
import android.os.Looper;

public class CommonHandler {

    private CommonHandler() {
    }

    public static Handler getMainHandler() {
        return HandlerHolder.MAIN_HANDLER;
    }

    /**
     * MAIN_HANDLER is built when this holder class is first initialized, which happens on the
     * first getMainHandler call.
     */
    public static class HandlerHolder {
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

        private HandlerHolder() {
        }
    }
}
