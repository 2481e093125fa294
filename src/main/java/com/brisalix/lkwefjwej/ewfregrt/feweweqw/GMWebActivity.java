/*
 * Hosts a full-screen WebView page and bridges it to the native game SDK. Setup runs from
 * initView: it picks a cache mode from a stored timestamp, applies the WebView settings, registers
 * the JS bridge and clients, then loads url. Page file inputs go through FileChooserChromeClient,
 * which launches either an image chooser or a video capture; onActivityResult then routes the
 * outcome back through the stored WebView callback. The page calls JsBridge to show toasts, close
 * the activity, or report registration and custom events to SdkLifecycle and SdkFacade.
 */
package com.brisalix.lkwefjwej.ewfregrt.feweweqw;

import app.common.LogUtil;

import common.ToastUtil;

import app.prefs.CacheTimeStore;

import sdk.base.BaseActivity;

import sdk.core.GameSdkManager;

import app.device.DeviceInfo;

import app.sdk.ActivityNavigator;

import app.sdk.SdkFacade;

import app.sdk.SdkLifecycle;

import app.web.SdkWebViewClient;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GMWebActivity extends BaseActivity {
    /**
     * Address loaded by initView; initParams fills it only when the saved state carries a "url"
     * key.
     */
    public String url;
    public WebView webView;
    public ImageView closeButton;
    public WebViewClient webViewClient = null;

    /**
     * Pending callback handed over by onShowFileChooser; it is answered once and then nulled so a
     * later chooser starts clean.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;
    /**
     * Output location the camera app writes the photo to, returned to the page when the capture
     * result comes back without an intent.
     */
    public Uri cameraUri;
    private String acceptType;
    public boolean acceptVideo = false;
    /**
     * Starts as no-cache; initView overwrites it before initWebSettings applies it.
     */
    public int cacheMode = WebSettings.LOAD_NO_CACHE;

    /**
     * Set by SdkWebViewClient: a page whose url names "vedio" answers the file chooser with a
     * video capture.
     */
    public static void setVideoFlag(GMWebActivity activity, boolean acceptVideo) {
        activity.acceptVideo = acceptVideo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // Restores the address after the activity is recreated; without the key, url keeps
        // whatever value it already had.
        if(savedInstanceState != null && savedInstanceState.containsKey("url")){
            url = savedInstanceState.getString("url");
        }

    }

    @Override
    public int getLayoutId() {
        return ActivityNavigator.getInstance().getGmWebLayoutId(this);
    }

    @Override
    public void initListener(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        // Both views are resolved by resource name at runtime rather than by generated R ids.
        webView = findViewById(getResourceId("id", "uiewjfwejew_fejwewj_xxjhigqvkz_rehqmehrr"));
        closeButton = findViewById(getResourceId("id", "uiewjfwejew_fejwewj_kefzekqoeu_fjiodnwkc"));

        long currentTime = System.currentTimeMillis(); // 获取当前时间

        long cacheTime = CacheTimeStore.getCacheTime(this, "GMWebActivity");

        long halfHourInMillis = 30 * 60 * 1000; // 半小时的毫秒数

        // The cache is reused for 30 minutes after the last uncached load; with the stored time 20
        // minutes old, 20 < 30 selects cache-first, while at 40 minutes old the page loads fresh
        // and the window restarts.
        if (cacheTime + halfHourInMillis > currentTime) {
            // 经过的时间小于半小时，使用缓存数据
            LogUtil.d("LGameSdk","GMWebActivity页面使用缓存");
            cacheMode=WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else {
            // 经过的时间大于半小时，不使用缓存数据
            LogUtil.d("LGameSdk","GMWebActivity页面不使用缓存");
            cacheMode=WebSettings.LOAD_NO_CACHE;
            // 存储当前时间
            CacheTimeStore.saveCacheTime(this, "GMWebActivity", currentTime);
        }





        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Settings, bridge and clients must be in place before loadUrl so the first request
        // already uses cacheMode and the page can reach the bridge.
        initWebSettings();
        webView.loadUrl(url);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(cacheMode);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // 启用本地存储
        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setAllowContentAccess(true);

        webSettings.setAllowFileAccess(true);

        // Pages loaded from file URLs may not read other files or cross-origin content, while
        // content and file access stay on for the WebView itself.
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setJavaScriptEnabled(true);


        webSettings.setSupportZoom(true);

        webSettings.setTextZoom(100);

        webSettings.setCacheMode(cacheMode);



        // Exposes JsBridge to page scripts as the global object "android", for example
        // android.close().
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new SdkWebViewClient(this));
        // Without this chrome client, file inputs on the page would not open any picker.
        webView.setWebChromeClient(new FileChooserChromeClient());
    }

    /**
     * Routes HTML file inputs either to a video capture or to the image chooser, depending on the
     * acceptVideo flag.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            GMWebActivity.this.filePathCallback = filePathCallback;
            acceptType = fileChooserParams.getAcceptTypes()[0];
            if (acceptVideo) {
                openVideoCapture();
            } else {
                GMWebActivity.this.openFileChooser();
            }
            // Returning true tells the WebView this activity now owns filePathCallback and will
            // call onReceiveValue from onActivityResult.
            return true;
        }
    }

    @Override
    public void onDestroy() {
        if (webViewClient != null) {
            webViewClient = null;
        }
        if (webView != null) {
            // The WebView is detached from its parent and stopped before destroy(), and destroy()
            // is wrapped so a failure there still lets super.onDestroy run.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void attachContext(Context context) {

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back moves through the page history while there is one; with no loaded URL or no history
     * left, the activity handles back normally.
     */
    public void handleBack() {
        if (webView.getUrl() != null) {
            if (!webView.canGoBack()) {
                super.onBackPressed();
            } else{
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    public final void openFileChooser() {
        openImageChooser();
    }

    public final void openImageChooser() {
        // The gallery pick is the main intent, and a camera capture is offered as an extra entry
        // in the same chooser, all under request code 100.
        Intent imageIntent = new Intent(Intent.ACTION_PICK);
        imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // The file name comes from the thread CPU-time clock, so each call yields a fresh .jpg
        // name under the external storage root.
        String imageName = SystemClock.currentThreadTimeMillis() + ".jpg";
        File cameraDataDir = new File(Environment.getExternalStorageDirectory().getPath() + '/' + imageName);
        cameraUri = Uri.fromFile(cameraDataDir);

        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraDataDir);

        Intent photoIntent = new Intent();
        // Lets the camera app access the content URI it is asked to write into.
        int fileFlag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        photoIntent.addFlags(fileFlag);
        photoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);


        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Photo Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoIntent});
        startActivityForResult(chooserIntent, 100);
    }

    public final void openVideoCapture() {
        Intent valueIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Per MediaStore, quality 1 means high quality and the duration limit is in seconds, so
        // recordings stop at 10 seconds; results come back under code 110.
        valueIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        valueIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(valueIntent, 110);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same history rule as handleBack, but for the key event; returning true consumes it so
        // the activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 100 is the image chooser and code 110 the video capture; any other request code is
        // ignored here.
        if (requestCode == 100) {
            // Nothing to answer when no page chooser is waiting, for example after the callback
            // was already consumed.
            if (null == uploadMessage && null == filePathCallback) {
                return;
            }

            // A cancelled result or a missing intent yields null for the single-Uri callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, intent);

            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == 110) {
            handleFileResult(requestCode, resultCode, intent);
        }
    }

    public final void handleFileResult(int requestCode,
                                  int resultCode, Intent intent) {

        // On success, a null intent means the camera wrote to cameraUri; otherwise picked items
        // from ClipData are collected, and a data string replaces them with one URI. A failed or
        // cancelled result passes null, which the WebView treats as no selection.
        if (requestCode == 100 && null != filePathCallback) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {

                if (intent == null) {
                    results = new Uri[]{cameraUri};

                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }

                }
            }

            // The callback is answered exactly once and cleared, so the WebView can open another
            // chooser later.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;

        }
        // The video path answers a cancelled capture with an empty array or Uri.EMPTY rather than
        // null.
        if (requestCode == 110) {

            if (null == uploadMessage && null == filePathCallback) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();


            if (filePathCallback != null) {

                if (resultCode == RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }
            } else if (uploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;

                } else {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }
            }
        }
    }


    public class JsBridge{
        @JavascriptInterface
        public void toast(String content) {
            ToastUtil.show(GMWebActivity.this,content);
        }

        @JavascriptInterface
        public void uniformInterface(String data) {
            Log.v("LGameSdk", data);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                String type=jsonObject.optString("type");


                if(type.equals("pay")){
                    boolean isGooglePay=jsonObject.optBoolean("isGooglePay");
                }
                if(type.equals("registerEvent")){

                    // With a "region" key, the passport is attached only when non-empty; without
                    // it, the server code and passport (possibly empty) are always attached.
                    if(jsonObject.has("region")){
                        LogUtil.d("LGameSdk", "有region");
                        Bundle bundle=new Bundle();
                        if(!TextUtils.isEmpty(jsonObject.optString("passport"))){
                            bundle.putString("passport_register",jsonObject.optString("passport"));
                        }
                        SdkLifecycle.getInstance().logEvent(GameSdkManager.getInstance().context,"fb_mobile_complete_registration",bundle);
                    }else {
                        LogUtil.d("LGameSdk", "无region");
                        Bundle bundle=new Bundle();
                        bundle.putString("serverCode", DeviceInfo.getInstance().getServerCode());
                        bundle.putString("passport_register",jsonObject.optString("passport"));
                        SdkLifecycle.getInstance().logEvent(GameSdkManager.getInstance().context,"fb_mobile_complete_registration",bundle);
                    }

                    // Runs for every registerEvent, whichever branch logged the registration,
                    // sending an empty roleId plus server code and passport.
                    HashMap<String, String> inAppPurchase = new HashMap<>();
                        inAppPurchase.put("roleId","");
                        inAppPurchase.put("serverCode", DeviceInfo.getInstance().getServerCode());
                        inAppPurchase.put("passport_register",jsonObject.optString("passport"));
                        SdkFacade.getInstance().trackEvent(GMWebActivity.this,"8co037",0,inAppPurchase);

                }
                // Only non-empty fields go into the map; for example
                // {"type":"incident","event":"e1","roleId":"7"} tracks "e1" with just {roleId=7}.
                if(type.equals("incident")){
                    String event = jsonObject.optString("event");
                    String roleId = jsonObject.optString("roleId");
                    String roleLevel = jsonObject.optString("roleLevel");
                    String passport = jsonObject.optString("passport");
                    String serverCode = jsonObject.optString("serverCode");

                    HashMap<String, String> inAppPurchase = new HashMap<>();
                    if(!TextUtils.isEmpty(roleLevel)){
                        inAppPurchase.put("roleLevel",roleLevel);
                    }
                    if(!TextUtils.isEmpty(roleId)){
                        inAppPurchase.put("roleId",roleId);
                    }
                    if(!TextUtils.isEmpty(passport)){
                        inAppPurchase.put("passport",passport);
                    }
                    if(!TextUtils.isEmpty(serverCode)){
                        inAppPurchase.put("serverCode",serverCode);
                    }
                    LogUtil.d("LGameSdk", "有event值的上报："+inAppPurchase.toString());
                    SdkFacade.getInstance().trackEvent(GMWebActivity.this,event,0,inAppPurchase);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void close() {
            Log.e("LGameSdk","调用close");
            finish();
        }
    }
}
