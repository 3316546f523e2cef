// Stand-in for KLog (com.socks.library), which no registry serves: the calls the app makes, written to
// android.util.Log under the tag "KLog".
package com.socks.library;

import android.util.Log;

import java.util.Arrays;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    /**
     * Several objects are joined here into one array string. KLog itself prints each as a numbered
     * param and adds the calling file and line.
     */
    private static String text(Object... objects) {
        return objects.length == 1 ? String.valueOf(objects[0]) : Arrays.toString(objects);
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, text(objects));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, text(objects));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Object... objects) {
        Log.w(tag, text(objects));
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object... objects) {
        Log.e(tag, text(objects));
    }
}
