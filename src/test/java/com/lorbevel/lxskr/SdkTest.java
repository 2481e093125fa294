package com.lorbevel.lxskr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.billing.BillingManager;
import app.config.ServerConfig;
import app.device.DeviceInfo;
import app.resource.ResourceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.LoginWebActivity;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.WebPayActivity;
import com.facebook.appevents.AppEventsLogger;
import com.nano.NanoManager;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pay.PayManager;
import sdk.core.GameSdkManager;
import server.GameServer;

/**
 * A game's activity, the SDK as Android starts it, and the server stand-in it talks to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    public final RecordingGame game = new RecordingGame();
    public GameServer server;
    public Activity activity;

    @Before
    public void startServer() throws IOException {
        server = GameServer.start();
        pointSdkAt(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // The SDK's singletons outlive a test; the next one starts from a new application.
        GameSdkManager.instance = null;
        DeviceInfo.instance = null;
        BillingManager.instance = null;
        PayManager.instance = null;
        NanoManager.instance = null;
        BillingClient.owned.clear();
        BillingClient.nextPurchasePaid = false;
        AppEventsLogger.LOGGED.clear();
    }

    public static void pointSdkAt(GameServer server) {
        ServerConfig config = ServerConfig.getInstance();
        config.sdkTestUrl = server.baseUrl() + "/iuyfer/";
        config.loginTestUrl = server.baseUrl() + "/teuwyw/";
        config.passportTestUrl = server.baseUrl() + "/oiuiwd/";
        config.iapTestUrl = server.baseUrl() + "/viuaah/";
        config.setTestMode(true);
    }

    public void initGame() {
        LyGamePlatform.getInstance().init(activity, "game1", "site1", game);
        game.await("onInitSuccess");
    }

    /** Init, then the login page's login message for player1. */
    public void login() {
        initGame();
        LyGamePlatform.getInstance().goToLogin(activity);
        LoginWebActivity page = (LoginWebActivity) startScreen();
        sendToPage(page.webView, "{\"type\":\"login\",\"passport\":\"player1\",\"sitecode\":\"site1\",\"t\":\"1700000000\",\"ck\":\"ck1\"}");
        game.await("onLoginSuccess site1 player1 1700000000 ck1");
    }

    /** After login, the game's goToPay for 100 gems at 0.99 USD: the pay page it opens. */
    public WebPayActivity openPayPage() {
        server.addItem("gem100", "0.99", "USD", "Gem");
        HashMap<String, String> order = new HashMap<>();
        order.put("itemCode", "gem100");
        order.put("roleId", "r1");
        order.put("serverId", "7");
        order.put("goodsDesc", "100 gems");
        LyGamePlatform.getInstance().goToPay(activity, order);
        return (WebPayActivity) startScreen();
    }

    /** Waits for the SDK to show a new alert, and returns it. */
    public Dialog awaitAlert() {
        Dialog before = ShadowDialog.getLatestDialog();
        await("no alert", () -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** A button of a dialog, by the id's name. */
    public Button button(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResId(activity, "id", id));
    }

    /** Android's part: creates the screen the SDK started last, or returns null when none was. */
    @SuppressWarnings("unchecked")
    public Activity startScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's part: a message to the screen's JavaScript bridge "android". */
    public static void sendToPage(WebView webView, String message) {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        try {
            bridge.getClass().getMethod("uniformInterface", String.class).invoke(bridge, message);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Idles the main looper until the condition holds: HttpRequest answers on its own thread and
     * posts the answer to the main looper.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(0);
            SystemClock.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits for the server stand-in to receive a request to the endpoint, and returns its parameters. */
    public Map<String, String> awaitRequest(String endpoint) {
        await(endpoint + " not asked", () -> server.last(endpoint) != null);
        return server.last(endpoint);
    }

    /** The last log line of a tag that contains the text, or "". */
    public static String lastLog(String tag, String text) {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                last = item.msg;
            }
        }
        return last;
    }

    /** The log lines of a tag, e.g. "ADJUST_TAG" for each Adjust event's token. */
    public static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
