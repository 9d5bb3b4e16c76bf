/*
 * Answers whether the device has a connected network and what kind it is, by asking the
 * ConnectivityManager about the active network. The overloads without a Context use
 * AppContext.get(). isConnected and the no-argument isNetworkAvailable both route to the Context
 * version, so all three give the same answer.
 */
package com.zenrovel.lib.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class NetworkUtils {

    public enum NetworkState {NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE}

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        // With no active network, for example in airplane mode, the info is null and the result is
        // false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.get());
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static NetworkState getNetworkState() {
        NetworkInfo info = manager(AppContext.get()).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NETWORK_NONE;
        }
        // Any connected type other than TYPE_WIFI, Ethernet included, maps to NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.NETWORK_WIFI : NetworkState.NETWORK_MOBILE;
    }

    /** True while the active network runs through a VPN. */
    public static boolean isRestricted() {
        ConnectivityManager cm = manager(AppContext.get());
        Network network = cm.getActiveNetwork();
        // getActiveNetwork is null when nothing is connected; the capabilities are then never
        // queried, and the result is false.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
