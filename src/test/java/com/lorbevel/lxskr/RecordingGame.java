/*
 * Each callback appends a fixed string to events, and login's four values go into one string so
 * that a test can compare a whole login at once. events is a CopyOnWriteArrayList, so await can
 * read it while another thread appends.
 */
package com.lorbevel.lxskr;

import com.lorbevel.lxskr.model.callback.InitCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the SDK in tests: records each callback it receives, by name.
 */
public class RecordingGame implements InitCallBack {
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls through SdkTest.await; on timeout the failure message lists every event received so
     * far.
     */
    public void await(String event) {
        SdkTest.await(event + " not received: " + events, () -> events.contains(event));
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
