/*
 * Stand-in for Facebook App Events (facebook-core does not resolve from the registries here). It
 * sends nothing: each event is kept in LOGGED as "name value {parameters}" so a run can read it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        LOGGED.add(eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        LOGGED.add("fb_mobile_purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
