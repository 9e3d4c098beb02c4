/*
 * Robolectric tests that boot the app through RunApp with faked Wi-Fi state and traffic counters.
 * Each test sends requests to the Speedtest plugin as the page would, then checks either the
 * plugin's reply or the last JavaScript the plugin evaluated in the WebView. The speed test case
 * starts a real iperf3 process on loopback, so iperf3 must be on the path.
 */
package com.valvito.qoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static WebView start(boolean wifi, int rssi) throws Exception {
        return RunApp.start(wifi, rssi, "00:11:22:33:44:55", "10.20.30.40", 1000, 234);
    }

    /**
     * Returns the last JavaScript evaluated in the view, or null when none was run.
     */
    private static String call(WebView view, String method) throws Exception {
        RunApp.exec(view, "speedtest", "{\"method\":\"" + method + "\"}");
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private static JSONObject speedtest(String ip) throws Exception {
        WebView view = start(true, -45);
        String request = "{\"method\":\"speedtest\",\"params\":{\"ip\":\"" + ip + "\",\"bandwidth\":\"10M\"}}";
        assertEquals("OK " + request, RunApp.exec(view, "speedtest", request));
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Strips the returnResult( prefix and the closing parenthesis, so the JSON argument can be
        // parsed.
        return new JSONObject(js.substring("returnResult(".length(), js.length() - 1));
    }

    @Test
    public void startLoadsPageAndRegistersPlugin() throws Exception {
        WebView view = start(true, -45);
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        // 已注册的插件拒绝未知 action；未知 method 不调用 JS
        assertEquals("INVALID_ACTION Invalid action", RunApp.exec(view, "other", "{}"));
        assertNull(call(view, "other"));
    }

    @Test
    public void speedtestAgainstIperf3Server() throws Exception {
        Process server = new ProcessBuilder("iperf3", "-s", "-1", "-B", "127.0.0.1", "--forceflush").start();
        try {
            Scanner out = new Scanner(server.getInputStream());
            // Blocks until the server prints that it is listening, so the client does not connect
            // too early.
            while (!out.nextLine().contains("listening")) {
            }
            assertTrue(speedtest("127.0.0.1").getJSONObject("end").getJSONObject("sum_sent").getLong("bytes") > 0);
        } finally {
            server.destroy();
        }
    }

    @Test
    public void speedtestWithoutServerGivesError() throws Exception {
        assertTrue(speedtest("127.0.0.2").getString("error").contains("unable to connect"));
    }

    @Test
    public void webtestAddsReceivedAndSent() throws Exception {
        // 1234 is the 1000 received bytes plus the 234 sent bytes set in start.
        assertEquals("returnWebResult(1234)", call(start(true, -45), "webtest"));
    }

    @Test
    public void macAddress() throws Exception {
        assertEquals("returnMacAddress(\"00:11:22:33:44:55 \")", call(start(true, -45), "getMacAddress"));
    }

    @Test
    public void ipAddressInByteOrder() throws Exception {
        assertEquals("returnIpAddress(\"10.20.30.40 \")", call(start(true, -45), "getIPAddress"));
    }

    @Test
    public void wifiSignalBands() throws Exception {
        // Pairs bracket each band edge (-50 and -51, -70 and -71, -80 and -81), while 0 and -101
        // fall outside every band.
        int[] rssi = {-1, -50, -51, -70, -71, -80, -81, -100, 0, -101};
        String[] band = {"最强｜-1", "最强｜-1", "较强｜-1", "较强｜-1", "较弱", "较弱", "微弱", "微弱", "无连接", "无连接"};
        for (int i = 0; i < rssi.length; i++) {
            assertEquals("returnWifiSignal(\"" + band[i] + " \")", call(start(true, rssi[i]), "getWifiSignal"));
        }
    }

    @Test
    public void offWifi() throws Exception {
        WebView view = start(false, -45);
        assertEquals("returnWifiSignal(\"无连接 \")", call(view, "getWifiSignal"));
        assertEquals("returnIpAddress(\" \")", call(view, "getIPAddress"));
    }
}
