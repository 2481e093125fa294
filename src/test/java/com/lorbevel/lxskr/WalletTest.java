/*
 * Checks how the SDK handles the broadcast the wallet app sends after a payment. walletResult
 * sends an intent through the Robolectric application and runs the main looper. Only its state
 * extra varies between calls. State 0 must give onPaySuccess and a googlePayFeedBack request that
 * carries the purchase JSON, the signature and the logged-in passport. It must also store order
 * LPW1 as verified and reported, log one Facebook purchase of 4.99 USD and log EVENT_TOKEN once.
 * States 1 and 2 must only reach the game as onPayFailed and onPayCancel.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import billing.order.OrderInfoStore;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet app's broadcast to the pay-order receiver carries the result of a payment made there.
 */
public class WalletTest extends SdkTest {

    /**
     * All extras except state describe the same order GPA.W1 of gem100, so the success test can
     * match them in the feedback request and in the order store.
     */
    public void walletResult(int state) {
        Intent result = new Intent("com.eltevan.ppqlzob");
        result.putExtra("state", state);
        result.putExtra("orderID", "GPA.W1");
        result.putExtra("OriginalJson", "{\"orderId\":\"GPA.W1\",\"productId\":\"gem100\"}");
        result.putExtra("PurchaseToken", "wtoken");
        result.putExtra("Signature", "wsig");
        result.putExtra("cpOrderId", "LPW1");
        result.putExtra("price", "4.99");
        result.putExtra("productId", "gem100");
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        // The receiver runs on the main looper, so it must be idled before the caller asserts
        // anything.
        idleFor(0);
    }

    @Test
    public void paidInTheWalletIsReportedOnce() throws Exception {
        login();
        walletResult(0);

        assertTrue(game.events.contains("onPaySuccess"));
        Map<String, String> feedback = awaitRequest("iapGc/v2/googlePayFeedBack");
        assertEquals("{\"orderId\":\"GPA.W1\",\"productId\":\"gem100\"}", feedback.get("purchaseData"));
        assertEquals("wsig", feedback.get("dataSignature"));
        assertEquals("player1", feedback.get("passport"));
        // The order store holds JSON strings as values, so the verify flag appears with escaped
        // quotes; it may be set after the success callback, hence the wait.
        await("not verified", () -> OrderInfoStore.getOrderInfo(RuntimeEnvironment.getApplication()).contains("verify\\\":\\\"yes"));
        // The outer object is keyed by cpOrderId LPW1, and its value is a JSON string that is
        // parsed a second time.
        JSONObject order = new JSONObject(new JSONObject(OrderInfoStore.getOrderInfo(RuntimeEnvironment.getApplication())).getString("LPW1"));
        assertEquals("yes", order.getString("reported"));
        assertEquals(1, AppEventsLogger.LOGGED.size());
        assertTrue(AppEventsLogger.LOGGED.get(0).startsWith("fb_mobile_purchase 4.99 USD"));
        assertEquals("EVENT_TOKEN", lastLog("ADJUST_TAG", "EVENT_TOKEN"));
        // indexOf equals lastIndexOf only if EVENT_TOKEN occurs once, so the purchase event was
        // not sent twice.
        assertEquals(logs("ADJUST_TAG").indexOf("EVENT_TOKEN"), logs("ADJUST_TAG").lastIndexOf("EVENT_TOKEN"));
    }

    @Test
    public void failedAndCancelledInTheWalletAreOnlyPassedOn() {
        login();
        walletResult(1);
        walletResult(2);

        assertTrue(game.events.toString().endsWith("onPayFailed, onPayCancel]"));
        assertFalse(game.events.contains("onPaySuccess"));
        assertTrue(OrderInfoStore.getOrderInfo(RuntimeEnvironment.getApplication()).isEmpty());
        // Idling once more gives a delayed feedback request time to show up before the test checks
        // that none was made.
        idleFor(1);
        assertNull(server.last("iapGc/v2/googlePayFeedBack"));
    }
}
