/*
 * Boots MainActivity under Robolectric with faked Wi-Fi info, network state and per-UID traffic
 * counters. It then drives the Speedtest plugin through the same native bridge the page uses and
 * decodes the reply. start must come before exec, since exec works on the WebView that start
 * returns. AppTest reuses both methods, and run replays requests given as system properties,
 * printing each reply and the JavaScript it caused.
 */
package com.valvito.qoe;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

// 在 Robolectric 上启动应用，按页面的方式把 -Drequests 的每个请求发给 Speedtest 插件
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    // 应用 UID 的流量（Robolectric 自带的 shadow 返回 -1）
    @Implements(TrafficStats.class)
    public static class Traffic {
        /**
         * These are static, so the values from the last start call apply to every UID and to every
         * later read.
         */
        static long rx, tx;

        @Implementation
        protected static long getUidRxBytes(int uid) { return rx; }

        @Implementation
        protected static long getUidTxBytes(int uid) { return tx; }
    }

    public static WebView start(boolean wifi, int rssi, String mac, String ip, long rx, long tx) throws Exception {
        Traffic.rx = rx;
        Traffic.tx = tx;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setMacAddress(mac);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // Marks the Wi-Fi network as connected or not, separately from the WifiInfo set above.
        shadowOf(activity.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(wifi);
        return activity.findViewById(100);
    }

    // 同 cordova.js：gap_init 取得 secret 后 _cordovaNative.exec；回复 "长度 S|F keep status id s消息"
    public static String exec(WebView view, String action, String request) throws Exception {
        JsPromptResult secret = new JsPromptResult(result -> { });
        // The gap_init prompt makes the bridge put its secret into the prompt result, and exec
        // must pass that secret back.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "", "gap_init:0", secret);
        String reply = ((ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative")).exec(
                Integer.parseInt(secret.getStringResult()), "Speedtest", action, "Speedtest1", new JSONArray().put(request).toString());
        if (reply == null) {
            return "none";
        }
        // Splitting at most four ways keeps any spaces inside the message intact. The status
        // digits follow two flag characters and index PluginResult.Status, so a field SF7 gives
        // values()[7]. The message's leading type letter is dropped.
        String[] parts = reply.split(" ", 4);
        return PluginResult.Status.values()[Integer.parseInt(parts[1].substring(2))] + " " + parts[3].substring(1);
    }

    @Test
    public void run() throws Exception {
        // wifi stays on unless the property is set to false, and every other property has a
        // default when unset.
        WebView view = start(!"false".equals(System.getProperty("wifi")), Integer.getInteger("rssi", -45),
                System.getProperty("mac", "00:11:22:33:44:55"), System.getProperty("ip", "192.168.1.23"),
                Long.getLong("rx", 1024), Long.getLong("tx", 512));
        JSONArray requests = new JSONArray(System.getProperty("requests", "[]"));
        for (int i = 0; i < requests.length(); i++) {
            String before = shadowOf(view).getLastEvaluatedJavascript();
            System.out.println("request:  " + requests.get(i));
            System.out.println("callback: " + exec(view, "speedtest", requests.get(i).toString()));
            // 每次JS调用都是新拼接的字符串
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // This compares references, not equals, so an identical new call is still printed,
            // while an unchanged last call prints none.
            System.out.println("JS call:  " + (js == before ? "none" : js));
        }
    }
}
