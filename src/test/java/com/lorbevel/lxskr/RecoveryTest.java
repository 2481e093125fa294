/*
 * Covers orders left over from an earlier run: stored JSON orders that are re-sent after a role
 * login report, and owned Play purchases found when the activity resumes. Each test fills
 * OrderInfoStore or BillingClient's owned list itself, drives the SDK, idles the main looper past
 * the SDK's delays and then reads which feedback requests reached the server and which orders
 * remain.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import billing.order.OrderInfoStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Orders stored by an earlier run are re-sent to the server after the role login.
 */
public class RecoveryTest extends SdkTest {

    /**
     * Stores an order with the time given under the key logTiem, verify "no", consume and reported
     * "yes", and an originalJson that holds only the Google order id.
     */
    public static void storeOrder(String orderId, String googleOrderId, long logTime) throws Exception {
        JSONObject order = new JSONObject()
                .put("orderID", orderId).put("googleOrderId", googleOrderId).put("purchaseToken", "t-" + orderId)
                .put("originalJson", "{\"orderId\":\"" + googleOrderId + "\"}").put("signature", "s-" + orderId)
                .put("serverCode", "lxsen7").put("passport", "player1").put("siteCode", "site1").put("gameCode", "game1")
                .put("logTiem", String.valueOf(logTime)).put("consume", "yes").put("reported", "yes").put("verify", "no")
                .put("price", "0.99").put("productId", "gem100").put("roleId", "r1");
        OrderInfoStore.addOrderInfo(RuntimeEnvironment.getApplication(), order);
    }

    @Test
    public void unverifiedOrdersAreResentAndOldOnesDropped() throws Exception {
        long now = System.currentTimeMillis();
        storeOrder("LP1", "GPA.1", now);
        storeOrder("LP2", "GPA.2", now);
        // Four days old, so it is dropped instead of being re-sent.
        storeOrder("LP3", "GPA.3", now - 4L * 24 * 60 * 60 * 1000);
        // An empty Google order id: the order is neither sent nor removed.
        storeOrder("LP4", "", now);
        login();

        // A role login report (isReg "3") starts the recovery.
        LyGamePlatform.getInstance().reportedData(RoleReportTest.report("3", "roleId", "r1", "serverCode", "7"));
        // After 3 seconds the old order is already gone, but the re-send comes later, so the test
        // idles 5 seconds more.
        idleFor(3);
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(OrderInfoStore.getOrderInfo(context).contains("LP3"));
        idleFor(5);

        await("not re-sent", () -> !OrderInfoStore.getOrderInfo(context).contains("LP2"));
        List<String> sent = new ArrayList<>();
        for (Map<String, String> request : server.received) {
            if ("iapGc/v2/googlePayFeedBack".equals(request.get("endpoint"))) {
                sent.add(request.get("purchaseData"));
            }
        }
        // Only LP1 and LP2 are sent, once each.
        assertEquals(2, sent.size());
        assertTrue(sent.contains("{\"orderId\":\"GPA.1\"}") && sent.contains("{\"orderId\":\"GPA.2\"}"));
        assertFalse(OrderInfoStore.getOrderInfo(context).contains("LP1"));
        assertTrue(OrderInfoStore.getOrderInfo(context).contains("LP4"));
    }

    @Test
    public void ownedPendingPurchaseWaitsAndOneWithoutAccountIdIsTaken() {
        initGame();
        Purchase pending = new Purchase("GPA.3", "gem100", "token3", "LP3");
        // A pending purchase is left alone: it is not reported and not consumed.
        pending.purchaseState = Purchase.PurchaseState.PENDING;
        Purchase redeemed = new Purchase("GPA.4", "gem100", "token4", null);
        BillingClient.owned.add(pending);
        BillingClient.owned.add(redeemed);

        LyGamePlatform.getInstance().onResume(activity);
        idleFor(16);

        assertEquals(redeemed.getOriginalJson(), awaitRequest("iapGc/v2/googlePayFeedBack").get("purchaseData"));
        // Only the purchase without an account id is consumed, so the pending one is all that
        // remains.
        await("not consumed", () -> BillingClient.owned.size() == 1);
        assertSame(pending, BillingClient.owned.get(0));
        assertFalse(server.received.toString().contains("token3"));
        // No order is stored for the pending purchase either.
        assertFalse(OrderInfoStore.getOrderInfo(RuntimeEnvironment.getApplication()).contains("LP3"));
    }
}
