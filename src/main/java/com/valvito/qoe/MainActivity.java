/*
 * Boots the Cordova app and opens its start page; super.onCreate runs first because it reads the
 * config that supplies launchUrl.
 */
package com.valvito.qoe;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config.xml 的 <content src="index.html"/> 给出 launchUrl
        loadUrl(launchUrl);
    }
}
