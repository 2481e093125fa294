/*
 * Holds the SDK's one Facebook App Events logger and callback manager. initSdk must run first,
 * because until then logger and callbackManager are null and logEvent or onActivityResult would
 * fail on them.
 */
package app.core;

import app.callback.ErrorCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook App Events: each event the SDK reports is logged under its name.
 */
public class SdkCore {
    public static SdkCore instance;

    /**
     * Creates the shared instance on first call; the second null check inside the lock keeps two
     * racing threads from each making one.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public AppEventsLogger logger;
    public CallbackManager callbackManager;
    public ErrorCallback errorCallback;

    public void initSdk(Context context) {
        logger = AppEventsLogger.newLogger(context);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Only keeps the callback; the context is not used.
     */
    public void setListener(Context context, ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "logPurchase" is a purchase of that amount in USD; any other name an event with that value.
     */
    public void logEvent(Context context, String name, double amount, Bundle bundle) {
        // Example: ("logPurchase", 4.99) logs a 4.99 USD purchase, and BigDecimal.valueOf goes
        // through the double's decimal text so the amount stays 4.99. ("level_up", 1.0) logs event
        // level_up with value 1.0.
        if ("logPurchase".equals(name)) {
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"), bundle);
        } else {
            logger.logEvent(name, amount, bundle);
        }
    }
}
