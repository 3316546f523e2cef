// Stand-in for YCStateLayout's network-error callback (com.ns.yc.ycstatelib), which no registry serves.
package com.ns.yc.ycstatelib;

public interface OnNetworkListener {
    void onNetwork();
}
