/*
 * Follows the Google pay path from the pay page to its outcome. openPayPage registers item gem100
 * at 0.99 USD and calls goToPay, and then the GOOGLE_PAY message reaches the page's JavaScript
 * bridge. Results are read from the requests the server received, the order JSON kept by
 * OrderInfoStore, BillingClient's owned list, the Facebook event log, toasts, started activities
 * and the game's recorded callbacks. BillingClient.payNextPurchase must be called before the
 * message for the purchase to end as paid.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import billing.order.OrderInfoStore;

import app.billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.WebPayActivity;
import com.facebook.appevents.AppEventsLogger;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay page's Google pay: product, package check, session and order from the server, then
 * Google Play Billing (the stand-in, unpaid unless a test pays).
 */
public class GooglePayTest extends SdkTest {
    /**
     * The page's message that chooses Google pay; each test sends it through sendToPage.
     */
    public static final String GOOGLE_PAY = "{\"type\":\"pay\",\"isGooglePay\":true}";

    /**
     * All stored orders as one string. Tests look in it for an order id such as LPgame11, compare
     * it with "{}" after an order was removed, or check that it is empty when no order was ever
     * stored.
     */
    public String stored() {
        return OrderInfoStore.getOrderInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReported() {
        login();
        BillingClient.payNextPurchase();
        WebPayActivity page = openPayPage();
        sendToPage(page.webView, GOOGLE_PAY);
        // The page is already finishing right after the message is handled, before any server
        // answer is awaited.
        assertTrue(page.isFinishing());

        game.await("onPaySuccess");
        Map<String, String> order = awaitRequest("iapGc/v2/initPayToGameGooglePay");
        // The order request carries the passport login sent, the item's price and the server code
        // "lxsen7".
        assertEquals(server.last("login/userPassportLogin").get("passport"), order.get("passport"));
        assertEquals("0.99", order.get("money"));
        assertEquals("lxsen7", order.get("serverCode"));
        Map<String, String> feedback = awaitRequest("iapGc/v2/googlePayFeedBack");
        // The reported purchase JSON holds the order id LPgame11 from the order step in its
        // account id field.
        assertTrue(feedback.get("purchaseData").contains("\"obfuscatedAccountId\":\"LPgame11\""));
        // The stored order goes away asynchronously, so the test polls for it before checking that
        // the purchase left owned and was logged to Facebook with its price and currency.
        await("order not removed", () -> !stored().contains("LPgame11"));
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(AppEventsLogger.LOGGED.get(0).startsWith("fb_mobile_purchase 0.99 USD"));
        assertFalse(game.events.contains("onPayCancel"));
    }

    @Test
    public void purchaseWithoutAccountIdIsReportedAndConsumed() {
        login();
        // The null last argument is the missing account id in the test's name; adding the purchase
        // to owned lets the test see it consumed.
        Purchase redeemed = new Purchase("GPA.5", "gem100", "token5", null);
        BillingClient.owned.add(redeemed);
        // Calls the billing client's purchase listener directly, as Play Billing would on a new
        // purchase, without the pay page.
        BillingManager.getInstance().billingClient.listener.onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(redeemed));

        game.await("onPaySuccess");
        assertEquals(redeemed.getOriginalJson(), awaitRequest("iapGc/v2/googlePayFeedBack").get("purchaseData"));
        await("not consumed", BillingClient.owned::isEmpty);
        // Once the order is removed, the store holds the empty JSON object.
        await("order not removed", () -> stored().equals("{}"));
    }

    @Test
    public void unpaidPurchaseIsCancelledAndTheOrderKept() {
        login();
        // Without payNextPurchase the purchase stays unpaid, so the game receives onPayCancel.
        sendToPage(openPayPage().webView, GOOGLE_PAY);

        game.await("onPayCancel");
        assertTrue(stored().contains("LPgame11"));
        assertNull(server.last("iapGc/v2/googlePayFeedBack"));
        assertFalse(game.events.contains("onPaySuccess"));
    }

    @Test
    public void eachServerRefusalShowsItsToast() {
        login();
        // The four server steps of Google pay in the order the SDK calls them; each pass refuses
        // one of them.
        String[] steps = {"iapGc/v2/getProductID", "gpcc/v2/googleplay_change", "login/userPassportLogin", "iapGc/v2/initPayToGameGooglePay"};
        for (String step : steps) {
            server.refuse(step);
            sendToPage(openPayPage().webView, GOOGLE_PAY);
            // The toast joins code 1009 and the refused endpoint, e.g.
            // "code:1009,msg:iapGc/v2/getProductID refused".
            String toast = "code:1009,msg:" + step + " refused";
            await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the refusal means each pass refuses only its own step, so the steps before
            // it succeed and the SDK reaches it.
            server.refused.clear();
        }
        // No refused step leaves an order in the store or sends a pay callback to the game.
        assertTrue(stored().isEmpty());
        assertFalse(game.events.toString().contains("onPay"));
    }

    @Test
    public void otherPackagePaysThere() throws Exception {
        // The package check answers with another package, pay option 0, a message and a download
        // url.
        server.setOtherPackage("com.other.wallet", 0, "Pay with the wallet", "https://example.org/wallet");
        // Registering the wallet's activity with the package manager lets it be started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.other.wallet", "com.other.wallet.MainTwoActivity"));
        login();
        sendToPage(openPayPage().webView, GOOGLE_PAY);

        // The wallet starts only after the server answers, so the test polls for it.
        await("wallet not started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.other.wallet.MainTwoActivity", wallet.getComponent().getClassName());
        // The order id, product, price and role reach the wallet as extras, and no order is stored
        // on this side.
        assertEquals("LPgame11", wallet.getStringExtra("cpOrderID"));
        assertEquals("gem100", wallet.getStringExtra("productId"));
        assertEquals("0.99", wallet.getStringExtra("price"));
        assertEquals("r1", wallet.getStringExtra("roleId"));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void missingOtherPackageAsksToDownloadOrPaysHere() throws Exception {
        // With checkActivities(true), Robolectric refuses to start an activity that is not
        // registered, so the wallet counts as missing and an alert appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        server.setOtherPackage("com.other.wallet", 0, "Pay with the wallet", "https://example.org/wallet");
        login();
        sendToPage(openPayPage().webView, GOOGLE_PAY);
        Dialog alert = awaitAlert();
        // A browser opens the download url.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // This button starts the download url in a browser and dismisses the alert.
        button(alert, "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn").performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/wallet", download.getDataString());
        assertFalse(alert.isShowing());

        // The wallet is missing again for a second order, LPgame12.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sendToPage(openPayPage().webView, GOOGLE_PAY);
        Dialog second = awaitAlert();
        // The other button reads "Cancel": it ends the pay as cancelled and keeps LPgame12 stored.
        assertEquals("Cancel", button(second, "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch").getText().toString());
        button(second, "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch").performClick();
        assertFalse(second.isShowing());
        assertEquals("onPayCancel", game.events.get(game.events.size() - 1));
        assertTrue(stored().contains("LPgame12"));
    }

    @Test
    public void payOptionOneOnlyDismisses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The same missing wallet, but with pay option 1.
        server.setOtherPackage("com.other.wallet", 1, "Pay with the wallet", "https://example.org/wallet");
        login();
        sendToPage(openPayPage().webView, GOOGLE_PAY);
        Dialog alert = awaitAlert();

        // With option 1 the button only dismisses: no order is stored and no pay callback is sent.
        button(alert, "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch").performClick();

        assertFalse(alert.isShowing());
        assertTrue(stored().isEmpty());
        assertFalse(game.events.toString().contains("onPay"));
    }
}
