// Stand-in for YCStateLayout's retry callback (com.ns.yc.ycstatelib), which no registry serves.
package com.ns.yc.ycstatelib;

public interface OnRetryListener {
    void onRetry();
}
