/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

public class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
