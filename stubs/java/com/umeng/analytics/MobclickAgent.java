// Stand-in for Umeng analytics (com.umeng.analytics), an analytics service that can't be had here: the
// page calls the app makes, which record nothing.
package com.umeng.analytics;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
