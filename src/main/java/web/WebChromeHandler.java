package web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The pay page's chrome client, made with the screen that shows the page.
 */
public class WebChromeHandler extends WebChromeClient {
    public final Activity activity;

    public WebChromeHandler(Activity activity) {
        this.activity = activity;
    }
}
