package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.ServerConfig;
import app.device.DeviceInfo;
import app.exit.ExitGameDialog;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.core.GameSdkManager;

/**
 * exitGame and exitLy show the exit dialog: confirm logs out and hands the exit to the game,
 * cancel and close only dismiss it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {
    public final RecordingGame game = new RecordingGame();
    public Activity activity;

    @Before
    public void initGame() {
        GameSdkManager.instance = null;
        DeviceInfo.instance = null;
        // No server answers here: init fails, and the game still holds the SDK.
        ServerConfig config = ServerConfig.getInstance();
        config.sdkTestUrl = "http://127.0.0.1:9/iuyfer/";
        config.setTestMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LyGamePlatform.getInstance().init(activity, "game1", "site1", game);
        game.await("onInitFailed");
        DeviceInfo.getInstance().setLoggedIn(true);
    }

    @Test
    public void confirmLogsOutAndExits() {
        LyGamePlatform.getInstance().exitGame(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ExitGameDialog.confirmButton.performClick();

        assertFalse(dialog.isShowing());
        assertFalse(DeviceInfo.getInstance().isLoggedIn());
        assertTrue(game.events.contains("doExitGame"));
    }

    @Test
    public void cancelAndCloseOnlyDismiss() {
        LyGamePlatform.getInstance().exitLy(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExitGameDialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());

        LyGamePlatform.getInstance().exitGame(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        ExitGameDialog.closeButton.performClick();
        assertFalse(second.isShowing());

        assertTrue(DeviceInfo.getInstance().isLoggedIn());
        assertEquals("[onInitFailed]", game.events.toString());
    }
}
