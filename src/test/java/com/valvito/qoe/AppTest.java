package com.valvito.qoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static WebView start(boolean wifi, int rssi) throws Exception {
        return RunApp.start(wifi, rssi, "00:11:22:33:44:55", "10.20.30.40", 1000, 234);
    }

    private static String call(WebView view, String method) throws Exception {
        RunApp.exec(view, "speedtest", "{\"method\":\"" + method + "\"}");
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void offWifi() throws Exception {
        WebView view = start(false, -45);
        assertEquals("returnWifiSignal(\"无连接 \")", call(view, "getWifiSignal"));
    }
}
