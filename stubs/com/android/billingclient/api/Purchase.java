/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String orderId;
    public final String productId;
    public final String purchaseToken;
    public final String obfuscatedAccountId;
    public int purchaseState = PurchaseState.PURCHASED;

    /**
     * The library builds a Purchase from its JSON and signature; here the fields are passed in
     * directly and the JSON is built from them.
     */
    public Purchase(String orderId, String productId, String purchaseToken, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(productId);
        return skus;
    }

    /** Null when the purchase carries no account id, as one redeemed outside the app's flow. */
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getOriginalJson() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("purchaseState", 0)
                    .toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A digest of the purchase data, standing in for the store's signature of it.
     */
    public String getSignature() {
        // The library returns Google Play's signature of the purchase JSON; here it is only a
        // Base64 SHA-256 digest of that JSON.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class AccountIdentifiers {
        public final String obfuscatedAccountId;

        public AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
