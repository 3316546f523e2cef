// Stand-in for RxTool's RxSPTool (com.vondear.rxtool), which no registry serves: the preference calls the
// app makes, kept in one SharedPreferences file. Unset keys read as "", false and 0.
package com.vondear.rxtool;

import android.content.Context;
import android.content.SharedPreferences;

public final class RxSPTool {
    private static final String FILE = "rx_sp";

    private RxSPTool() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }
}
