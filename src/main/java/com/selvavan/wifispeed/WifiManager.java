/*
 * Lazily created singleton, held in a nested holder class, that fetches the platform Wi-Fi system
 * service from whatever Context each caller passes in.
 */
package com.selvavan.wifispeed;

import android.content.Context;

public class WifiManager {


    private WifiManager() {
    }

    public static WifiManager getInstance() {
        return WifiManagerHolder.instance;
    }

    public android.net.wifi.WifiManager getWifiInf(Context context) {
        return (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private static class WifiManagerHolder {
        private static WifiManager instance = new WifiManager();
    }
}
