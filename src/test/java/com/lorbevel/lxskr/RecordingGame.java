package com.lorbevel.lxskr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.lorbevel.lxskr.model.callback.InitCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the SDK in tests: records each callback it receives, by name.
 */
public class RecordingGame implements InitCallBack {
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Idles the main looper until the callback has arrived; HttpRequest answers on its own thread.
     */
    public void await(String event) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        assertTrue(event + " not received: " + events, events.contains(event));
    }

    @Override
    public void onInitSuccess() {
        events.add("onInitSuccess");
    }

    @Override
    public void onInitFailed() {
        events.add("onInitFailed");
    }

    @Override
    public void onLoginSuccess(String sitecode, String passport, String t, String ck) {
        events.add("onLoginSuccess " + sitecode + " " + passport + " " + t + " " + ck);
    }

    @Override
    public void onPaySuccess() {
        events.add("onPaySuccess");
    }

    @Override
    public void onPayFailed() {
        events.add("onPayFailed");
    }

    @Override
    public void onPayCancel() {
        events.add("onPayCancel");
    }

    @Override
    public void doExitGame() {
        events.add("doExitGame");
    }
}
