/*
 * Cordova plugin whose execute handles only the "speedtest" action, parsing the first argument as
 * a JSON request and branching on its "method" field. The speedtest branch starts the native test
 * and echoes the raw request through the callback context. The other branches push results to the
 * page by building JavaScript call strings for CallJSinit.callJS. The Wi-Fi helpers read
 * connection info through the singleton WifiManager wrapper and the Cordova activity. The native
 * code comes from a library loaded when the class initialises, and the public setSpeedResult
 * forwards a result string into a returnResult JS call.
 */
package com.valvito.Speedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;

import com.selvavan.wifispeed.IpAddressTranfer;
import com.selvavan.wifispeed.WifiManager;
import com.valvito.CallJSInit.CallJSinit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin for speed tests, traffic statistics and Wi-Fi information.
 */
public class Speedtest extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Any other action returns false, which Cordova treats as an unhandled action.
        if (action.equals("speedtest")) {
            String message = args.getString(0);

            // The first argument is itself JSON text; optString yields "" when "method" is absent,
            // so no branch matches but execute still returns true.
            JSONObject request = new JSONObject(message);
            String method = request.optString("method");
            System.out.println(method);

            if(method.equals("speedtest")) {
                System.out.println(request.getJSONObject("params").getString("ip"));
                System.out.println(request.getJSONObject("params").getString("bandwidth"));


                String ip =  request.getJSONObject("params").getString("ip");
                String bandwidth =  request.getJSONObject("params").getString("bandwidth");
                // The string returned by the native call is discarded, and the callback then
                // receives the original request text rather than a measurement.
                startSpeedtest(ip,bandwidth);
                this.speedtest(message, callbackContext);
            }

            if(method.equals("webtest"))
            {
                System.out.println("webtest");

                int uid=android.os.Process.myUid();
                // Cumulative received plus sent bytes for this app's uid as counted by
                // TrafficStats, passed unquoted as a number to the JS function.
                long TrafficEnd = (TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid));//总流量

                CallJSinit.callJS("returnWebResult(" + TrafficEnd + ")");

            }

            if(method.equals("getMacAddress"))
            {

                String macAddress = getLocalMacAddress();
                System.out.println(macAddress);
                // The value is wrapped in double quotes with a space before the closing quote, so
                // an address "x" arrives in JS as "x ".
                CallJSinit.callJS("returnMacAddress(\"" + macAddress + " \")");
            }

            if(method.equals("getIPAddress"))
            {

                String ipAddress =getLocalIPAddress();
                System.out.println(ipAddress);
                CallJSinit.callJS("returnIpAddress(\"" + ipAddress + " \")");
            }

            if(method.equals("getWifiSignal"))
            {
                String wifiSignal =getWifiSignal();
                System.out.println(wifiSignal);
                CallJSinit.callJS("returnWifiSignal(\"" + wifiSignal + " \")");
            }
            // Every recognised or unrecognised method reaches here, so the call always reports as
            // handled once the action matches.
            return true;
        }
        return false;
    }

    /**
     * The message has already been parsed as JSON in execute, so empty text would have thrown
     * there before reaching the error branch.
     */
    private void speedtest(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    public native String startSpeedtest(String ip,String bandwidth);

    // 获取本地Mac地址信息
    public  String getLocalMacAddress() {

        WifiManager Wifi = WifiManager.getInstance();
        WifiInfo wifiInfo =Wifi.getWifiInf(this.cordova.getActivity()).getConnectionInfo();
        return  wifiInfo.getMacAddress();
    }
    // 获取本地ip地址
    private String getLocalIPAddress() {

        WifiManager wifimanager = WifiManager.getInstance();
        WifiInfo wifiinfo= wifimanager.getWifiInf(this.cordova.getActivity()).getConnectionInfo();

        ConnectivityManager connectivityManager = (ConnectivityManager)this.cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns "" unless the Wi-Fi network reports connected; otherwise the integer address
        // from WifiInfo is formatted by IpAddressTranfer.intToIp.
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) { // connected to Wi-Fi

            return  IpAddressTranfer.intToIp(wifiinfo.getIpAddress());
        } else {
            return "";
        }

    }

    // 获取Wifi信号
    private String getWifiSignal()
    {

        WifiManager wifimanager = WifiManager.getInstance();
        WifiInfo wifiinfo= wifimanager.getWifiInf(this.cordova.getActivity()).getConnectionInfo();

        ConnectivityManager connectivityManager = (ConnectivityManager)this.cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) { // connected to Wi-Fi

            int rssi = wifiinfo.getRssi();
            int speed = wifiinfo.getLinkSpeed();
            System.out.println(speed);
            // Bands are half-open by RSSI in dBm: -60 with link speed 72 gives the second label
            // followed by "｜72"; -75 gives the third label with no speed; 0 or above, or below
            // -100, falls through to the not-connected label.
            if (rssi >= -50 && rssi < 0) {
                return "最强｜" + speed;
            } else if (rssi >= -70 && rssi < -50) {
                return "较强｜" + speed;
            } else if (rssi >= -80 && rssi < -70) {
                return "较弱";
            } else if (rssi >= -100 && rssi < -80) {
                return "微弱";
            }
            return "无连接";

        } else {
            return "无连接";
        }

    }

    static {
        // Runs at class initialisation, so the native startSpeedtest is bound before any execute
        // call can reach it.
        System.loadLibrary("native-lib");
    }

    /**
     * The result is inserted unquoted into returnResult(...), so it must already be a valid
     * JavaScript expression such as JSON text.
     */
    public void setSpeedResult(String speed_result) throws JSONException {
        System.out.println(speed_result + "111111");
        CallJSinit.callJS("returnResult(" + speed_result + ")");
    }
}
