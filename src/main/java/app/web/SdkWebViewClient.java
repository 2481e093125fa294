/*
 * Keeps every link inside the same WebView and, for non-empty URLs, tells the hosting
 * GMWebActivity whether the URL contains "vedio".
 */
package app.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisalix.lkwefjwej.ewfregrt.feweweqw.GMWebActivity;

public class SdkWebViewClient extends WebViewClient {
    public final GMWebActivity host;
    public SdkWebViewClient(GMWebActivity activity) {
        super();
        host = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url))
            GMWebActivity.setVideoFlag(host, url.contains("vedio"));
        view.loadUrl(url);
        // Returning true after loadUrl means the WebView does not also handle the URL itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view.getProgress() == 100){
            Log.v("NovaSdk","页面加载完成");
        }
    }
}
