/*
 * Opens the login web page through goToLogin, goSwitchAccount and goAccountBind, checks the query
 * of the url it loads, and sends the page's login message through the JavaScript bridge. That
 * message fills DeviceInfo, calls the game's onLoginSuccess and finishes the page. The game points
 * logged on the way are read from the LGameSdk log tag.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.device.DeviceInfo;

import android.net.Uri;

import com.brisalix.lkwefjwej.ewfregrt.feweweqw.LoginWebActivity;

import org.junit.Test;

/**
 * Login, switch account and account bind open the login page; its login message logs the player in.
 */
public class LoginTest extends SdkTest {

    @Test
    public void loginPageLogsThePlayerIn() {
        initGame();
        LyGamePlatform.getInstance().goToLogin(activity);
        LoginWebActivity page = (LoginWebActivity) startScreen();

        Uri url = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("/gc_file/andWebYyLogin/index.html", url.getPath());
        assertEquals("game1", url.getQueryParameter("gameCode"));
        assertEquals("site1", url.getQueryParameter("siteCode"));
        // A plain login passes "no" for isSwitch and leaves isBind out.
        assertEquals("no", url.getQueryParameter("isSwitch"));
        assertEquals(DeviceInfo.getInstance().getOnid(), url.getQueryParameter("onid"));
        assertNull(url.getQueryParameter("isBind"));

        // The message's fields reach the game in the order sitecode, passport, t, ck.
        sendToPage(page.webView, "{\"type\":\"login\",\"passport\":\"p9\",\"sitecode\":\"s9\",\"t\":\"t9\",\"ck\":\"c9\"}");

        assertTrue(game.events.contains("onLoginSuccess s9 p9 t9 c9"));
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        assertTrue(deviceInfo.isLoggedIn());
        assertEquals("p9", deviceInfo.getPassport());
        assertEquals("c9", deviceInfo.getCk());
        assertEquals("t9", deviceInfo.getT());
        assertTrue(page.isFinishing());
        String adjust = logs("LGameSdk");
        // A page login logs game points 1 and 2.
        assertTrue(adjust.contains("gamePoint=1"));
        assertTrue(adjust.contains("gamePoint=2"));
    }

    @Test
    public void loginRefusedBeforeInit() {
        LyGamePlatform.getInstance().goToLogin(activity);
        // Before init, no screen is started.
        assertNull(startScreen());
    }

    @Test
    public void switchAccountOnlyAfterLogin() {
        initGame();
        LyGamePlatform.getInstance().goSwitchAccount(activity);
        // Before login, switching is refused in the same way.
        assertNull(startScreen());

        login();
        LyGamePlatform.getInstance().goSwitchAccount(activity);
        LoginWebActivity page = (LoginWebActivity) startScreen();
        // After login the page is started with isSwitch "yes".
        assertEquals("yes", Uri.parse(shadowOf(page.webView).getLastLoadedUrl()).getQueryParameter("isSwitch"));
    }

    @Test
    public void accountBindOpensTheBindPage() {
        login();
        LyGamePlatform.getInstance().goAccountBind(activity);
        LoginWebActivity page = (LoginWebActivity) startScreen();

        Uri url = Uri.parse(shadowOf(page.webView).getLastLoadedUrl());
        // Binding passes "y" for isBind but keeps isSwitch at "no".
        assertEquals("y", url.getQueryParameter("isBind"));
        assertEquals("no", url.getQueryParameter("isSwitch"));
        // Opening the bind page logs game point 3.
        assertTrue(logs("LGameSdk").contains("gamePoint=3"));
    }

    @Test
    public void loginSessionIsReported() {
        login();
        // The game reports the session itself; this logs an Adjust token and a line with the four
        // values, but no game point.
        LyGamePlatform.getInstance().goLoginSuccessCallBack("site1", "player1", "1700000000", "ck1");

        assertTrue(logs("ADJUST_TAG").contains("qovtfa"));
        String last = lastLog("LGameSdk", "adjust");
        assertTrue(last, last.contains("sitecodeLogin=site1") && last.contains("passportLogin=player1")
                && last.contains("tLogin=1700000000") && last.contains("ckLogin=ck1"));
        assertFalse(last.contains("gamePoint"));
    }
}
