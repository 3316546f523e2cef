// Stand-in for RxTool's RxDeviceTool (com.vondear.rxtool), which no registry serves: the one device string
// the app reads.
package com.vondear.rxtool;

import android.os.Build;

public final class RxDeviceTool {
    private RxDeviceTool() {
    }

    /** The brand and model, e.g. "google Pixel 5". */
    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
