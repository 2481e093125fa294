package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.brisalix.lkwefjwej.ewfregrt.feweweqw.WebPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * goToPay opens the web pay page; the page's callback, or the pay result link, reaches the game.
 */
public class WebPayTest extends SdkTest {

    @Test
    public void payPageReportsThePageResult() throws Exception {
        login();
        WebPayActivity page = openPayPage();

        // Parsing the loaded URL lets each query parameter be checked on its own, whatever their
        // order.
        Uri url = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("/gc_file/payForDeepYyAnd/index.html", url.getPath());
        assertEquals("gem100", url.getQueryParameter("itemCode"));
        assertEquals("lxsen7", url.getQueryParameter("serverCode"));
        assertEquals("player1", url.getQueryParameter("passport"));
        assertEquals("ck1", url.getQueryParameter("ck"));
        // The order data also reaches the page as payJson, and roleId is read from there rather
        // than from the URL.
        assertEquals("r1", new JSONObject(page.payJson).getString("roleId"));

        sendToPage(page.webView, "{\"type\":\"callback\",\"state\":\"success\"}");
        assertTrue(page.isFinishing());
        // The whole event list is compared, so success must arrive exactly once and after the init
        // and login events.
        assertEquals("[onInitSuccess, onLoginSuccess site1 player1 1700000000 ck1, onPaySuccess]", game.events.toString());
    }

    @Test
    public void payBeforeLoginIsRefused() {
        initGame();
        assertNull(openPayPage());
        assertEquals("Please log in before paying", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAndCancelReachTheGame() {
        login();
        // A new page is opened for each state, so each message is sent to an open page.
        sendToPage(openPayPage().webView, "{\"type\":\"callback\",\"state\":\"failed\"}");
        sendToPage(openPayPage().webView, "{\"type\":\"callback\",\"state\":\"cancel\"}");
        assertTrue(game.events.toString().endsWith("onPayFailed, onPayCancel]"));
    }

    @Test
    public void thirdPartyPayOpensOutsideOrInThePage() {
        login();
        WebPayActivity page = openPayPage();
        // With isBrowser false, the url leaves the app through an ACTION_VIEW intent and the pay
        // page finishes.
        sendToPage(page.webView, "{\"type\":\"pay\",\"isGooglePay\":false,\"dsfzfInfo\":{\"url\":\"https://pay.example.org/a\",\"isBrowser\":false}}");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://pay.example.org/a", outside.getDataString());
        assertTrue(page.isFinishing());

        WebPayActivity inPage = openPayPage();
        // With isBrowser true, the same WebView loads the url once the main looper runs, the page
        // stays open and no activity is started.
        sendToPage(inPage.webView, "{\"type\":\"pay\",\"isGooglePay\":false,\"dsfzfInfo\":{\"url\":\"https://pay.example.org/b\",\"isBrowser\":true}}");
        idleFor(0);
        assertEquals("https://pay.example.org/b", shadowOf(inPage.webView).getLastLoadedUrl());
        assertFalse(inPage.isFinishing());
        assertNull(shadowOf(inPage).getNextStartedActivity());

        // The third-party page gets no bridge; the pay page's own origin has it again.
        WebViewClient client = shadowOf(inPage.webView).getWebViewClient();
        // Calling onPageStarted directly tells the client which origin is now shown, so the
        // success that follows must be ignored: the page stays open and the game gets no pay
        // event.
        client.onPageStarted(inPage.webView, "https://pay.example.org/b", null);
        sendToPage(inPage.webView, "{\"type\":\"callback\",\"state\":\"success\"}");
        assertFalse(inPage.isFinishing());
        assertFalse(game.events.toString().contains("onPay"));
        // Another path under the pay page's origin brings the bridge back, so this failed callback
        // reaches the game.
        client.onPageStarted(inPage.webView, "https://web.game-sdk.example/gc_file/payForDeepYyAnd/done.html", null);
        sendToPage(inPage.webView, "{\"type\":\"callback\",\"state\":\"failed\"}");
        assertTrue(game.events.toString().endsWith("onPayFailed]"));
    }

    @Test
    public void payResultLinkReachesTheGame() {
        initGame();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lygame://pay?callback=success"));
        Activity opened = Robolectric.buildActivity(Activity.class, link).setup().get();
        // onCreate reads the link in the intent that launched the activity; later links reach the
        // SDK through onNewIntent.
        LyGamePlatform.getInstance().onCreate(opened);

        LyGamePlatform.getInstance().onNewIntent(opened, new Intent(Intent.ACTION_VIEW, Uri.parse("lygame://pay?callback=failed")));
        LyGamePlatform.getInstance().onNewIntent(opened, new Intent(Intent.ACTION_VIEW, Uri.parse("lygame://pay?callback=cancel")));
        LyGamePlatform.getInstance().onNewIntent(opened, new Intent(Intent.ACTION_VIEW, Uri.parse("lygame://pay?other=1")));

        // No login happened, so result links are handled after init alone, and the link with no
        // callback parameter adds no event.
        assertEquals("[onInitSuccess, onPaySuccess, onPayFailed, onPayCancel]", game.events.toString());
    }
}
