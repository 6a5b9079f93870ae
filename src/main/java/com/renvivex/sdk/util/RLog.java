/*
 * Thin wrapper over android.util.Log, with overloads that append a Throwable's stack trace to the
 * message. Debug output depends on a flag read once, when the class loads; info, warning and error
 * output is always written.
 */
package com.renvivex.sdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class RLog {
    private static final boolean verboseLogEnabled = SystemPropertiesInternal.getBoolean("persist.sys.log.enable", false);

    /**
     * Read from the same property as verboseLogEnabled; changing the property later has no effect
     * until the process restarts.
     */
    private static final boolean debugLogEnabled = SystemPropertiesInternal.getBoolean("persist.sys.log.enable", false);

    public RLog() {
    }

    public static void d(String tag, String msg) {
        if (debugLogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static String getStackTraceString(Throwable t) {
        // A null Throwable gives an empty string, so e(tag, msg, null) logs msg followed by a bare
        // newline.
        if(t == null) {
            return "";
        } else {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        e(tag, getStackTraceString(e));
    }

    public static void e(String tag, String msg, Throwable e) {
        e(tag, msg + "\n" + getStackTraceString(e));
    }
}
