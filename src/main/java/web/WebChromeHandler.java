package web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The pay page's chrome client: the page's title becomes the screen's title.
 */
public class WebChromeHandler extends WebChromeClient {
    public final Activity activity;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
