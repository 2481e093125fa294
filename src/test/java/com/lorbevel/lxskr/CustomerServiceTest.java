/*
 * Robolectric tests for the customer-service and community pages, using login(), startScreen(),
 * sendToPage() and the log readers from SdkTest. They check the loaded address and its query, and
 * the bridge's toast, close and event logging. They also check back navigation through the page
 * history, the thirty-minute page cache kept in CacheTimeStore, and the file chooser's image pick
 * and video capture.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.prefs.CacheTimeStore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.brisalix.lkwefjwej.ewfregrt.feweweqw.GMWebActivity;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * goOpenCs and goOpenCommunity open GMWebActivity: the page, its bridge, back and its file chooser.
 */
public class CustomerServiceTest extends SdkTest {
    /**
     * Each result the page's file chooser delivers, in order; a cancelled pick adds null.
     */
    public final List<Uri[]> chosen = new ArrayList<>();

    /**
     * Opens the customer-service page for role "r1" on server "7" and returns the screen that
     * started.
     */
    public GMWebActivity openCs() {
        HashMap<String, String> role = new HashMap<>();
        role.put("serverCode", "7");
        role.put("roleId", "r1");
        LyGamePlatform.getInstance().goOpenCs(activity, role);
        return (GMWebActivity) startScreen();
    }

    /** The page's file input asks for a file; what is chosen arrives in chosen. */
    public void chooseFile(GMWebActivity page) {
        // Asks for images in single-file open mode without capture, as a plain image input would.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // chosen::add serves as the page's value callback, so whatever the screen delivers lands
        // in chosen.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, chosen::add, params);
    }

    @Test
    public void customerServicePageLoadsWithTheRole() {
        login();
        GMWebActivity page = openCs();

        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://web.game-sdk.example/cusYyppa/index.html#?"));
        // The query sits after "#?" in the fragment, so it is re-parsed under a placeholder scheme
        // to read its parameters.
        Uri query = Uri.parse("x://page?" + loaded.substring(loaded.indexOf("#?") + 2));
        // Server "7" is sent as "lxsen7", and the role id goes out under the lowercase key roleid;
        // passport and game code are the ones login() left.
        assertEquals("lxsen7", query.getQueryParameter("serverCode"));
        assertEquals("r1", query.getQueryParameter("roleid"));
        assertEquals("player1", query.getQueryParameter("passport"));
        assertEquals("game1", query.getQueryParameter("gameCode"));
    }

    @Test
    public void communityPageLoads() {
        LyGamePlatform.getInstance().goOpenCommunity(activity);
        GMWebActivity page = (GMWebActivity) startScreen();
        assertEquals("https://web.game-sdk.example/gc_file/groupPage/index.html?", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeToastsAndClosesThePage() {
        login();
        GMWebActivity page = openCs();
        GMWebActivity.JsBridge bridge = (GMWebActivity.JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
        bridge.toast("Ticket sent");
        assertEquals("Ticket sent", ShadowToast.getTextOfLatestToast());
        // A toast alone leaves the page open; only close finishes it.
        assertFalse(page.isFinishing());
        bridge.close();
        assertTrue(page.isFinishing());

        GMWebActivity second = openCs();
        second.closeButton.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bridgeEventsAreLogged() {
        login();
        LyGamePlatform.getInstance().reportedData(RoleReportTest.report("3", "roleId", "r1", "serverCode", "7"));
        GMWebActivity page = openCs();
        // The first registration gives a region and an empty passport, the second gives no region
        // but passport p2, and the incident has an empty roleLevel.
        sendToPage(page.webView, "{\"type\":\"registerEvent\",\"region\":\"eu\",\"passport\":\"\"}");
        sendToPage(page.webView, "{\"type\":\"registerEvent\",\"passport\":\"p2\"}");
        sendToPage(page.webView, "{\"type\":\"incident\",\"event\":\"ev1\",\"roleId\":\"r9\",\"roleLevel\":\"\",\"passport\":\"p3\"}");

        List<String> facebook = AppEventsLogger.LOGGED;
        // The registration with a region is logged with value 0.0 and an empty bundle. The one
        // without a region carries serverCode lxsen7 from the role report and passport_register
        // p2.
        assertEquals("fb_mobile_complete_registration 0.0 Bundle[{}]", facebook.get(facebook.size() - 2));
        String withoutRegion = facebook.get(facebook.size() - 1);
        assertTrue(withoutRegion, withoutRegion.contains("serverCode=lxsen7") && withoutRegion.contains("passport_register=p2"));
        assertTrue(logs("ADJUST_TAG").endsWith("8co037\n8co037\nev1\n"));
        String incident = lastLog("LGameSdk", "adjust");
        // The incident's logged map holds only roleId and passport, so the empty roleLevel is left
        // out. Either order is accepted because the map's order is not fixed.
        assertTrue(incident, incident.contains("{roleId=r9, passport=p3}") || incident.contains("{passport=p3, roleId=r9}"));
    }

    @Test
    public void backWalksThePageHistoryBeforeClosing() {
        GMWebActivity page = openCs();
        String ticket = "https://web.game-sdk.example/cusYyppa/ticket.html";
        // The client loads the followed link in the view itself, so getUrl reports it.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, ticket);
        assertEquals(ticket, page.webView.getUrl());
        // The web engine's part: two pages in the history.
        shadowOf(page.webView).pushEntryToHistory(page.url);
        shadowOf(page.webView).pushEntryToHistory(ticket);

        // With an earlier entry in the history, back calls goBack once and keeps the screen open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());

        // The second back finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageCacheIsUsedForThirtyMinutes() {
        GMWebActivity fresh = openCs();
        // With no saved time, the page loads without cache and opening it saves the current time.
        assertEquals(WebSettings.LOAD_NO_CACHE, fresh.webView.getSettings().getCacheMode());
        long saved = CacheTimeStore.getCacheTime(fresh, "GMWebActivity");
        assertTrue(saved > 0);

        // 29 minutes is 1,740,000 ms, under the 30-minute limit of 1,800,000 ms, so the next open
        // may use the cache. 31 minutes, 1,860,000 ms, is over the limit.
        CacheTimeStore.saveCacheTime(fresh, "GMWebActivity", System.currentTimeMillis() - 29 * 60 * 1000);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, openCs().webView.getSettings().getCacheMode());

        CacheTimeStore.saveCacheTime(fresh, "GMWebActivity", System.currentTimeMillis() - 31 * 60 * 1000);
        GMWebActivity expired = openCs();
        assertEquals(WebSettings.LOAD_NO_CACHE, expired.webView.getSettings().getCacheMode());
        // An expired cache loads fresh and saves a new time no earlier than the first one.
        assertTrue(CacheTimeStore.getCacheTime(expired, "GMWebActivity") >= saved);
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        GMWebActivity page = openCs();
        chooseFile(page);

        // A plain page answers the chooser with request code 100 and a system chooser wrapping an
        // ACTION_PICK intent.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));

        chooseFile(page);
        // A cancelled pick with no data still calls back, with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));
    }

    @Test
    public void videoPageCapturesAVideo() {
        GMWebActivity page = openCs();
        // After following a link to the video page, the same file input starts video capture under
        // request code 110 instead.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://web.game-sdk.example/cusYyppa/vedio.html");
        chooseFile(page);

        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(110, capture.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/3");
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, chosen.get(0));
    }
}
