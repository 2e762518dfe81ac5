package com.plugin.GCM;

import android.util.Log;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * Stand-in for the Java side of the Cordova GCM plugin, which no registry serves. Loaded at start
 * (onload in res/xml/config.xml), it hands each JSON that the app sends to the running page as a
 * "gcm" event on document, whose detail is the JSON.
 */
public class GCMPlugin extends CordovaPlugin {

    private static final String TAG = "GCMPlugin";
    private static CordovaWebView gWebView;

    @Override
    protected void pluginInitialize() {
        gWebView = webView;
    }

    @Override
    public void onDestroy() {
        if (gWebView == webView) {
            gWebView = null;
        }
    }

    public static void sendJavascript(JSONObject json) {
        final CordovaWebView view = gWebView;
        if (view == null) {
            Log.w(TAG, "No page is running; dropped " + json);
            return;
        }
        final String js = "document.dispatchEvent(new CustomEvent('gcm', {detail: " + json + "}));";
        view.getView().post(new Runnable() {
            public void run() {
                view.getEngine().evaluateJavascript(js, null);
            }
        });
    }
}
