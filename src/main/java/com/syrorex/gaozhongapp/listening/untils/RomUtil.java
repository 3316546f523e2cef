/*
 * Names the phone's system from the maker string. A few known makers are mapped to their ROM
 * names, checked in order by substring match. Any other maker is returned exactly as the platform
 * reports it.
 */
package com.syrorex.gaozhongapp.listening.untils;

import android.os.Build;

/** The name of the phone's system (its maker's ROM), sent with feedback. */
public class RomUtil {
    public static String getName() {
        // Lower-casing makes the checks match however the maker capitalises its name. A null maker
        // is treated as empty and yields an empty name.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return "MIUI";
        }
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "EMUI";
        }
        if (manufacturer.contains("meizu")) {
            return "FLYME";
        }
        if (manufacturer.contains("oppo")) {
            return "OPPO";
        }
        if (manufacturer.contains("vivo")) {
            return "VIVO";
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
