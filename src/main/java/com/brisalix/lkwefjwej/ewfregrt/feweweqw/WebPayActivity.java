/*
 * Shows a payment page in a WebView and turns what that page sends, or a view intent returning to
 * the activity, into a pay result that finish() reports to the SDK's init callback. initParams
 * must store url and payJson before initView runs. initView then picks a cache mode from a saved
 * timestamp, configures the WebView with a JavaScript bridge named "android", and loads url. The
 * bridge dispatches on a JSON "type": pay starts a Google order or opens a jump URL, callback sets
 * the result, registerEvent and incident forward analytics events. payResult is shared by the
 * bridge, both intent handlers and finish(), while otherOrigin decides whether the bridge answers
 * at all.
 */
package com.brisalix.lkwefjwej.ewfregrt.feweweqw;

import app.common.LogUtil;
import common.ToastUtil;

import sdk.base.BaseActivity;

import app.prefs.CacheTimeStore;

import app.sdk.ActivityNavigator;
import app.sdk.SdkFacade;
import app.sdk.SdkLifecycle;

import app.device.DeviceInfo;

import web.WebChromeHandler;

import sdk.core.GameSdkManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends BaseActivity {

    public WebView webView;
    /**
     * Read by finish(): 1 success, 2 failed, 3 cancel, and -1 when no pay callback should fire.
     * Starting at 3 means closing the page before any result reports a cancel.
     */
    public int payResult = 3;
    public ImageView closeButton;
    public String url;
    public String payJson;
    public WebViewClient webViewClient;
    /**
     * Replaced in initView before configureWebView applies it.
     */
    public int cacheMode = WebSettings.LOAD_NO_CACHE;
    // True while the page shown is not of the pay page's origin: the bridge then ignores its calls.
    public volatile boolean otherOrigin = false;


    /**
     * Exposed to page JavaScript as the global object "android". WebView runs these methods on its
     * own background thread, which is why otherOrigin is volatile and loadUrl is posted to the UI
     * thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void close() {
            if (otherOrigin) return;
            Log.e("LGameSdk", "调用close");
            WebPayActivity.this.finish();
        }

        @JavascriptInterface
        public void toast(String msg) {
          if (otherOrigin) return;
          ToastUtil.show(WebPayActivity.this,msg);
        }
        /**
         * Runs every block whose "type" matches; the checks are separate ifs, and an unknown type
         * does nothing. optString yields "" for a missing key, so the equals calls never see null.
         * A malformed message, or a jump URL no app can open, is caught and printed, leaving
         * payResult and the activity as they were.
         */
        @JavascriptInterface
        public void uniformInterface(String msg) {
            if (otherOrigin) return;
            Log.v("LGameSdk", msg);
            try {
                JSONObject alljson = new JSONObject(msg);
                String type = alljson.optString("type");

                if (type.equals("pay")) {
                    boolean isGooglePay = alljson.optBoolean("isGooglePay");
                    if (isGooglePay) {
                        Log.v("LGameSdk", "进行谷歌支付");
                        // payJson comes from the launching bundle, not from the message. Setting
                        // -1 keeps finish() from firing success, failure or cancel here.
                        GameSdkManager.getInstance().requestPayOrder(payJson);
                        payResult = -1;
                        finish();
                    } else {
                        Log.v("LGameSdk", "进行跳转网页");
                        // 进行跳转网页
                        JSONObject thirdPartyPayInfo = alljson.optJSONObject("dsfzfInfo");
                        final String jumpUrl = thirdPartyPayInfo.optString("url");
                        boolean isBrowser = alljson.optJSONObject("dsfzfInfo").optBoolean("isBrowser");
                        Log.v("LGameSdk", "跳转的url：" + jumpUrl);
                        // false hands the URL to whichever app handles ACTION_VIEW and closes this
                        // page; true keeps the flow in this WebView.
                        if (!isBrowser) {
                            // 使用外部应用前往
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(jumpUrl);
                            intent.setData(content_url);
                            // Throws ActivityNotFoundException when nothing handles the URI; the
                            // catch then skips the next two lines, so the page stays open.
                            startActivity(intent);
                            payResult = -1;
                            finish();
                        }else{
                            //在当前WebView中加载
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // loadUrl must run on the UI thread, and bridge calls arrive
                                    // on a background thread.
                                    webView.loadUrl(jumpUrl);
                                }
                            });
                        }
                    }
                }

                // success, failed and cancel map to 1, 2 and 3 and finish; any other state is
                // ignored and the page stays open.
                if (type.equals("callback")) {
                    String state = alljson.optString("state");
                    if (state.equals("success")) {
                        payResult = 1;
                        finish();
                    }

                    if (state.equals("failed")) {
                        payResult = 2;
                        finish();
                    }

                    if (state.equals("cancel")) {
                        payResult = 3;

                        finish();
                    }
                }

                // With a "region" key the bundle carries the passport only when it is non-empty.
                // Without the key it carries the device server code and the passport even when
                // empty. Either way the custom event below sends an empty roleId, the server code
                // and the passport.
                if (type.equals("registerEvent")){
                    if (alljson.has("region")){
                        LogUtil.log("LGameSdk","有region");
                        Bundle bundleNew = new Bundle();
                        if (!TextUtils.isEmpty(alljson.optString("passport"))) {
                            bundleNew.putString("passport_register", alljson.optString("passport"));
                        }
                        SdkLifecycle.getInstance().logEvent(GameSdkManager.getInstance().context,"fb_mobile_complete_registration",bundleNew);
                    }else {
                        LogUtil.log("LGameSdk","无region");
                        //没有region字段
                        Bundle bundle = new Bundle();
                        //进行服务器区分
                        String serverCode = DeviceInfo.getInstance().getServerCode();
                        bundle.putString("serverCode", serverCode);
                        bundle.putString("passport_register", alljson.optString("passport"));
                        SdkLifecycle.getInstance().logEvent(GameSdkManager.getInstance().context, "fb_mobile_complete_registration",
                                bundle);
                    }


                    //自定义角色新增统计
                    HashMap<String,String> params = new HashMap<>();
                    //上传角色id
                    params.put("roleId","");
                    //上报服务器字段
                    params.put("serverCode",DeviceInfo.getInstance().getServerCode());
                    //上报通行证
                    params.put("passport_register",alljson.optString("passport"));
                    SdkFacade.getInstance().trackEvent(WebPayActivity.this,"8co037",0.0,params);


                }


                // Only non-empty fields go into the map, e.g.
                // {"type":"incident","event":"e","roleId":"7","roleLevel":""} sends event "e" with
                // {roleId=7}.
                if (type.equals("incident")){
                    String eventJson = alljson.optString("event");
                    String roleId = alljson.optString("roleId");
                    String roleLevel = alljson.optString("roleLevel");
                    String passport = alljson.optString("passport");
                    String serverCode = alljson.optString("serverCode");

                    HashMap<String,String> eventParams = new HashMap<>();
                    if (!TextUtils.isEmpty(roleLevel)){
                        eventParams.put("roleLevel",roleLevel);
                    }
                    if (!TextUtils.isEmpty(roleId)){
                        eventParams.put("roleId",roleId);
                    }
                    if (!TextUtils.isEmpty(passport)){
                        eventParams.put("passport",passport);
                    }
                    if (!TextUtils.isEmpty(serverCode)){
                        eventParams.put("serverCode",serverCode);
                    }
                    LogUtil.log("LGameSdk","有event值的上报："+eventParams.toString());
                    SdkFacade.getInstance().trackEvent(WebPayActivity.this,eventJson,0.0,eventParams);
                }

            } catch (JSONException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public int getLayoutId() {
        return ActivityNavigator.getInstance().getAgreementLayoutId(this);
    }

    @Override
    public void initListener() {
        // Finishes with whatever payResult holds, so with no earlier result this reports a cancel.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebPayActivity.this.finish();
            }
        });
    }

    @Override
    public void initParams(Bundle bundle) {
        setFullScreen(false);
        if(bundle != null) {
            if(bundle.containsKey("url")) {
                this.url = bundle.getString("url");
            }
            if(bundle.containsKey("payJson")){
                this.payJson = bundle.getString("payJson");
            }
        }

    }

    @Override
    public void attachContext(Context context) {

    }


    @Override
    public void initView(View mView) {
        this.webView = this.findViewById(getResourceId("id", "uiewjfwejew_fejwewj_xxjhigqvkz_rehqmehrr"));
        this.closeButton = this.findViewById(getResourceId("id", "uiewjfwejew_fejwewj_kefzekqoeu_fjiodnwkc"));
        long currentTime = System.currentTimeMillis();
        long timeout = 30 * 60 * 1000;
        String keyName = "WebActivity";
        long cacheTime = CacheTimeStore.getCacheTime(this, keyName);
        // The window is 30 minutes (1,800,000 ms). A timestamp saved 10 minutes ago gives
        // cacheTime + 1,800,000 > now, so cached content is used. The timestamp is refreshed only
        // on a miss, so the window runs from the last uncached load, not the last visit.
        if (cacheTime + timeout > currentTime) {
            LogUtil.log("LGameSdk", keyName + "页面使用缓存");
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else {
            LogUtil.log("LGameSdk", keyName + "页面不使用缓存");
            cacheMode = WebSettings.LOAD_NO_CACHE;
            CacheTimeStore.saveCacheTime(this, keyName, currentTime);
        }
        // Must follow the cache decision, because configureWebView reads cacheMode.
        configureWebView();

        this.webView.setWebViewClient(new WebViewClient() {

            // Both overloads, the String one for older API levels and the request one for newer,
            // load every navigation in this same WebView and return true to stop the default
            // handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView加载新的url
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                webView.loadUrl(webResourceRequest.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed at every page start, so navigating back to the pay origin re-enables
                // the bridge.
                otherOrigin = !isPayOrigin(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(view.getProgress() == 100) {
                    Log.v("LGameSdk", "页面加载完成");
                }
            }
        });
        this.webView.loadUrl(this.url);


    }
    // The same scheme, host and port as the pay page.
    public boolean isPayOrigin(String pageUrl) {
        Uri page = Uri.parse(pageUrl);
        Uri pay = Uri.parse(this.url);
        return TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getHost(), pay.getHost()) && page.getPort() == pay.getPort();
    }

    /**
     * The bridge is added last and stays registered for every page loaded, with otherOrigin as its
     * only gate.
     */
    public final void configureWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(cacheMode);

        // 启用js支持
        webSetting.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeHandler(WebPayActivity.this));
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//支持http和https
        webSetting.setAllowContentAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // 设置webView是否支持密码保存
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        // 设定支持viewport
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // 启用js支持
        webSetting.setJavaScriptEnabled(true);
        webSetting.setTextZoom(100);
        webSetting.setCacheMode(cacheMode);
        webView.addJavascriptInterface(new JsBridge(), "android");
    }


    @Override
    public void onDestroy() {
        if (webViewClient != null) {
            webViewClient = null;
        }
        // The WebView is detached from its parent before destroy(), and the reference is cleared
        // afterward.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    // 去触发WebView的返回事件而非关掉 WebView Activity
    public void handleBack() {
        // A null URL (nothing loaded yet) or an empty history falls through to the default back
        // action. When that finishes the activity, finish() reports the current payResult.
        String url = this.webView.getUrl();
        if (url != null) {
            if(!this.webView.canGoBack()) {
                super.onBackPressed();
            } else {
                this.webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        LogUtil.log("LGameSdk", "onCreate" + action);
        // An external pay page can return here with the result in its "callback" query parameter;
        // ?callback=failed sets 2, finishes, and fires onPayFailed. Any other or missing value
        // leaves the activity running.
        if (Intent.ACTION_VIEW.equals(action)) {
            //处理页面跳转回调支付结果
            Uri uri = intent.getData();
            if (uri != null) {
                String result = uri.getQueryParameter("callback");
                LogUtil.log("LGameSdk", "callback" + result);
                if ("success".equals(result)) {
                    payResult = 1;
                    finish();
                }

                if ("failed".equals(result)) {
                    payResult = 2;
                    finish();
                }

                if ("cancel".equals(result)) {
                    payResult = 3;
                    finish();
                }
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        LogUtil.log("LGameSdk", "onNewIntent" + action);
        // Same mapping for a redirect delivered to a running instance; the new intent is read
        // directly, since getIntent() still returns the one that started the activity.
        if (Intent.ACTION_VIEW.equals(action)) {
            //处理页面跳转回调支付结果
            Uri uri = intent.getData();
            if (uri != null) {
                String result = uri.getQueryParameter("callback");
                LogUtil.log("LGameSdk", "callback" + result);
                if ("success".equals(result)) {
                    payResult = 1;
                    finish();
                }

                if ("failed".equals(result)) {
                    payResult = 2;
                    finish();
                }

                if ("cancel".equals(result)) {
                    payResult = 3;
                    finish();
                }
            }
        }

    }


    @Override
    public void finish() {
        // Separate ifs on one value, so at most one callback fires per call; -1 or any other code
        // reports nothing before the activity closes.
        if (payResult == 1){
            LogUtil.log("LGameSdk","支付成功回调");
            GameSdkManager.getInstance().getInitCallback().onPaySuccess();
        }
        if (payResult == 2){
            LogUtil.log("LGameSdk","支付失败回调");
            GameSdkManager.getInstance().getInitCallback().onPayFailed();
        }
        if (payResult == 3){
            LogUtil.log("LGameSdk","支付取消回调");
            GameSdkManager.getInstance().getInitCallback().onPayCancel();
        }
        super.finish();
    }

}
