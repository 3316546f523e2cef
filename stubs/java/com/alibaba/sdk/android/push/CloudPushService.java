// Stand-in for Alibaba cloud push (com.alibaba.sdk.android.push), a push service that can't be had here.
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
