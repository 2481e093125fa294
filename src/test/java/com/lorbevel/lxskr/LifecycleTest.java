/*
 * Calls LyGamePlatform's lifecycle entry points one at a time and checks the SDK object each one
 * reaches: NanoManager's main activity, BillingManager's purchase listener and the order query it
 * schedules, the pay-order receiver registered by init, and SdkCore's callback manager.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.billing.BillingManager;
import app.core.SdkCore;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nano.NanoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pay.PurchaseCallback;

/**
 * The game hands its activity's lifecycle to the SDK.
 */
public class LifecycleTest extends SdkTest {

    @Test
    public void onCreateStartsNano() {
        LyGamePlatform.getInstance().onCreate(activity);
        // onCreate keeps the same activity object.
        assertSame(activity, NanoManager.getInstance().mainActivity);
    }

    @Test
    public void onResumeListensForPurchasesAndQueriesOrders() {
        initGame();
        // Clearing the listener first shows that onResume sets it.
        BillingManager.getInstance().listener = null;
        Purchase owned = new Purchase("GPA.2", "gem100", "token2", "LP2");
        BillingClient.owned.add(owned);

        LyGamePlatform.getInstance().onResume(activity);

        assertTrue(BillingManager.getInstance().listener instanceof PurchaseCallback);
        // Idling 16 seconds moves the main looper past the delay of the order query, after which
        // the owned purchase is reported.
        idleFor(16);
        assertEquals(owned.getOriginalJson(), awaitRequest("iapGc/v2/googlePayFeedBack").get("purchaseData"));
    }

    @Test
    public void onDestroyUnregistersThePayOrderReceiver() {
        initGame();
        Intent payOrder = new Intent("com.eltevan.ppqlzob");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(payOrder));

        LyGamePlatform.getInstance().onDestroy(activity);

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(payOrder));
    }

    @Test
    public void activityResultsReachSdkCore() {
        // The request code reaches the callback manager unchanged.
        LyGamePlatform.getInstance().onActivityResult(activity, 64206, Activity.RESULT_OK, new Intent());
        assertEquals("[64206]", SdkCore.getInstance().callbackManager.requestCodes.toString());
    }
}
