/*
 * Drives ExampleGameActivity end to end under Robolectric. It starts the local GameServer and
 * points the SDK at it. It then loops for up to 20 seconds, idling the main looper and taking each
 * screen the game starts. A login screen gets a login message, and a pay screen gets a success
 * callback, which ends the loop. The game then goes through pause, stop and destroy, the requests
 * the server received are printed and the server is stopped.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.brisalix.lkwefjwej.ewfregrt.feweweqw.LoginWebActivity;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.WebPayActivity;
import com.lorbevel.lxskr.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/**
 * Runs the example game under Robolectric against the server stand-in:
 * mvn -B test -Dtest=ExampleGameRun
 * Robolectric plays Android: it starts each screen the SDK opens. Its WebView runs no script, so
 * the run sends the message each page would send: the login, then the pay page's success.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start();
        SdkTest.pointSdkAt(server);
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // This wall-clock deadline of 20000 ms ends the loop if the flow never reaches the pay
        // screen, so the run cannot hang.
        long end = System.currentTimeMillis() + 20000;
        boolean paid = false;
        while (!paid && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms sleep between idles gives work on other threads time to post back to the
            // main looper.
            SystemClock.sleep(20);
            // Each started intent is returned once and then removed, so a screen is built only
            // once; only activities started from the game activity show up here.
            Intent intent = shadowOf(game.get()).getNextStartedActivity();
            if (intent == null) {
                continue;
            }
            // The class name from the intent's component is turned into a class so Robolectric can
            // build that screen with the same intent.
            Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("screen: " + screenClass.getSimpleName() + " " + intent.getStringExtra("url"));
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            if (screen instanceof LoginWebActivity) {
                send(((LoginWebActivity) screen).webView, "{\"type\":\"login\",\"passport\":\"player1\",\"sitecode\":\"site1\",\"t\":\"1700000000\",\"ck\":\"ck1\"}");
            } else if (screen instanceof WebPayActivity) {
                send(((WebPayActivity) screen).webView, "{\"type\":\"callback\",\"state\":\"success\"}");
                // paid is set as soon as the success message is sent, so the loop ends after this
                // pass.
                paid = true;
            }
        }
        game.pause().stop().destroy();
        System.out.println("server received: " + server.received);
        server.stop();
    }

    /**
     * The message is printed first so the run's output shows the exchange in order.
     */
    public static void send(WebView webView, String message) {
        System.out.println("page: " + message);
        SdkTest.sendToPage(webView, message);
    }
}
