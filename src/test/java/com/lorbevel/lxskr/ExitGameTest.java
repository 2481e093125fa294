/*
 * Drives the exit dialog through the shared test base. Each test logs player1 in, opens the dialog
 * with exitGame or exitLy, takes it from Robolectric's latest-dialog record and clicks one of
 * ExitGameDialog's buttons. The outcome is read from three places: whether the dialog still shows,
 * DeviceInfo's login state and the events RecordingGame recorded.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.DeviceInfo;
import app.exit.ExitGameDialog;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * exitGame and exitLy show the exit dialog: confirm logs out and hands the exit to the game,
 * cancel and close only dismiss it.
 */
public class ExitGameTest extends SdkTest {

    @Test
    public void confirmLogsOutAndExits() {
        login();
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
        login();
        LyGamePlatform.getInstance().exitLy(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExitGameDialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());

        // Both entry points are checked in one test, so a second dialog is fetched after the first
        // was dismissed.
        LyGamePlatform.getInstance().exitGame(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        ExitGameDialog.closeButton.performClick();
        assertFalse(second.isShowing());

        // After cancel and close, the session from login() must be unchanged.
        assertTrue(DeviceInfo.getInstance().isLoggedIn());
        assertFalse(game.events.contains("doExitGame"));
        assertEquals("player1", DeviceInfo.getInstance().getPassport());
    }
}
