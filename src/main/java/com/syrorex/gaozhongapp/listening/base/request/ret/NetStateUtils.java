/*
 * Reports on the current connection through the ConnectivityManager: whether it is Wi-Fi, and
 * which mobile generation it is, by mapping the radio subtype to 2, 3 or 4. Every check goes
 * through activeNetwork, so a missing manager or an unconnected network counts as no network and
 * each is-check returns false. The local address comes from the network interfaces instead.
 */
package com.syrorex.gaozhongapp.listening.base.request.ret;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The kind of network the device is on, and its address. */
public class NetStateUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected, such as one still connecting, is treated
        // the same as no network.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The mobile network's generation (2, 3 or 4), or 0 off a mobile network. */
    private static int mobileGeneration(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Only the 2G subtypes and LTE are listed; any other value, including an unknown subtype,
        // gives 3, so a UMTS or HSPA connection reports 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    public static boolean is2G(Context context) {
        return mobileGeneration(context) == 2;
    }

    public static boolean is3G(Context context) {
        return mobileGeneration(context) == 3;
    }

    public static boolean is4GAvailable(Context context) {
        return mobileGeneration(context) == 4;
    }

    /** The device's first IPv4 address that is not loopback, or "" when there is none. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // IPv6 addresses are passed over, so the first IPv4 address found wins whatever
            // interface it is on.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface can be read: no address
        }
        return "";
    }
}
