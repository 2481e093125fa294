/*
 * Shows the login web page and listens for what the page sends back. BaseActivity's onCreate calls
 * initParams, which takes the page address from the "url" extra, before initView loads it into the
 * WebView. The page talks to the app through JsBridge, which is registered under the name
 * "android". Through it the page can close the screen, show a toast, or pass a login. A login is
 * stored in DeviceInfo, reported, handed to the game's init callback, and then the screen closes.
 */
package com.brisalix.lkwefjwej.ewfregrt.feweweqw;

import app.common.LogUtil;

import app.device.DeviceInfo;

import app.sdk.ActivityNavigator;

import common.ToastUtil;

import sdk.base.BaseActivity;

import sdk.core.GameSdkManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login page: the page logs the player in and sends the login back through the bridge.
 */
public class LoginWebActivity extends BaseActivity {
    public String url;
    public WebView webView;
    public ImageView closeButton;

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void initParams(Bundle bundle) {
        if (bundle != null && bundle.containsKey("url")) {
            url = bundle.getString("url");
        }
    }

    @Override
    public int getLayoutId() {
        return ActivityNavigator.getInstance().getLoginLayoutId(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View rootView) {
        webView = findViewById(getResourceId("id", "uiewjfwejew_fejwewj_xxjhigqvkz_rehqmehrr"));
        closeButton = findViewById(getResourceId("id", "uiewjfwejew_fejwewj_kefzekqoeu_fjiodnwkc"));
        // JavaScript must be on for the page to call the bridge, and DOM storage lets the page
        // keep its local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "android");
        // A WebViewClient keeps links the page follows inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class JsBridge {
        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void toast(String content) {
            ToastUtil.show(LoginWebActivity.this, content);
        }

        /**
         * {"type":"login","passport":…,"sitecode":…,"t":…,"ck":…} records the login and hands it
         * to the game.
         */
        @JavascriptInterface
        public void uniformInterface(String data) {
            LogUtil.log("LGameSdk", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optString returns "" for a missing key, so only an exact "login" type acts; any
                // other type is ignored and the page stays open.
                if ("login".equals(jsonObject.optString("type"))) {
                    String sitecode = jsonObject.optString("sitecode");
                    String passport = jsonObject.optString("passport");
                    String t = jsonObject.optString("t");
                    String ck = jsonObject.optString("ck");
                    // DeviceInfo is updated before the game's callback runs, so the game already
                    // sees the player as logged in with these values when onLoginSuccess fires.
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();
                    deviceInfo.setPassport(passport);
                    deviceInfo.setT(t);
                    deviceInfo.setCk(ck);
                    deviceInfo.setLoggedIn(true);
                    GameSdkManager.getInstance().reportLoginWithGamePoint("2", sitecode, passport, t, ck);
                    GameSdkManager.getInstance().getInitCallback().onLoginSuccess(sitecode, passport, t, ck);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
