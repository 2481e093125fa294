/*
 * Checks init against the server. init sends the game code, the site code and the package name to
 * switchSDK/index_all, and the answer either initializes DeviceInfo at once or first shows a
 * notice alert. Tests read the request the server received, DeviceInfo's state, the receiver
 * registered for the package name's action, the Adjust log tag and the alert's views, found by id
 * name.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.device.DeviceInfo;
import app.resource.ResourceUtil;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import common.DeviceUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * init: the pay-order receiver, the device's facts, switchSDK and its notice.
 */
public class InitTest extends SdkTest {

    @Test
    public void initWithoutNoticeSucceeds() {
        initGame();

        // The server's record of the last switchSDK/index_all request, as its parameters.
        Map<String, String> asked = server.last("switchSDK/index_all");
        assertEquals("game1", asked.get("gameCode"));
        assertEquals("site1", asked.get("siteCode"));
        // The package name sent is the test application's, the same action the pay-order receiver
        // is registered for.
        assertEquals("com.eltevan.ppqlzob", asked.get("packageName"));
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        assertTrue(deviceInfo.isInitialized());
        // The onid is derived by DeviceUtil from the context and the game code, so deriving it
        // again must give the stored value.
        assertEquals(DeviceUtil.getOnid(activity, "game1"), deviceInfo.getOnid());
        // protoUrl joins the server's base url, "/proto/", the game code and the language query.
        assertEquals(server.baseUrl() + "/proto/game1?language=English", deviceInfo.protoUrl);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.eltevan.ppqlzob")));
        assertTrue(logs("ADJUST_TAG").contains("7htbc4"));
    }

    @Test
    public void serverErrorBeforeInitFails() {
        // An empty game code makes the server answer with an error, so init fails and DeviceInfo
        // stays uninitialized.
        LyGamePlatform.getInstance().init(activity, "", "site1", game);
        game.await("onInitFailed");
        assertFalse(DeviceInfo.getInstance().isInitialized());
        assertFalse(game.events.contains("onInitSuccess"));
    }

    @Test
    public void noticeWithGoToOffersTheUrl() throws Exception {
        // The arguments are whether the notice goes to the url, its message, the two button texts
        // and the url.
        server.setNotice(true, "Please update", "Update", "Quit", "https://example.org/update");
        LyGamePlatform.getInstance().init(activity, "game1", "site1", game);
        Dialog alert = awaitAlert();
        // The alert shows before any activity is started.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        assertEquals("Please update", text(alert, "uiewjfwejew_fejwewj_fqqyrdkeab_deytdbtsq"));
        assertEquals("Quit", text(alert, "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn"));
        // The other button opens the url with ACTION_VIEW; init then stays unfinished and the game
        // receives nothing.
        button(alert, "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch").performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/update", opened.getDataString());
        assertFalse(DeviceInfo.getInstance().isInitialized());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void noticeWithoutGoToContinues() throws Exception {
        server.setNotice(false, "Maintenance tonight", "More", "OK", "https://example.org/news");
        LyGamePlatform.getInstance().init(activity, "game1", "site1", game);
        Dialog alert = awaitAlert();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(game.events.isEmpty());

        // Without go-to, this button dismisses the alert and init goes on to onInitSuccess.
        button(alert, "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn").performClick();

        assertFalse(alert.isShowing());
        assertTrue(DeviceInfo.getInstance().isInitialized());
        assertEquals("[onInitSuccess]", game.events.toString());
    }

    /**
     * Reads a dialog's TextView by id name, resolved to a resource id through ResourceUtil.
     */
    public String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getResId(activity, "id", id))).getText().toString();
    }
}
