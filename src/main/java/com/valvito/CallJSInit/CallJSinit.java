/*
 * Keeps the Cordova-initialised plugin instance in a static field so that static callers can run
 * JavaScript in the app's WebView on the UI thread.
 */
package com.valvito.CallJSInit;

import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

// config.xml 在启动时加载本插件(onload)，以便持有应用的 WebView
public class CallJSinit extends CordovaPlugin {

    private static CallJSinit instance;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        instance = this;
    }

    // 在UI线程中执行js
    public static void callJS(String js) {
        // Needs initialize to have run first, since it reads the stored instance.
        instance.cordova.getActivity().runOnUiThread(() -> ((WebView) instance.webView.getView()).evaluateJavascript(js, null));
    }
}
