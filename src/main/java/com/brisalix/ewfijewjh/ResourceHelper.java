/*
 * Resolves the SDK's layouts by resource name. The agreement, customer-service and login screens
 * all get the same web page layout id, and popupAlertDialog inflates the alert dialog layout.
 */
package com.brisalix.ewfijewjh;

import app.resource.ResourceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The layouts of the SDK's screens; one web layout serves the pay, service and login pages.
 */
public class ResourceHelper {
    public static ResourceHelper instance;

    public static ResourceHelper getInstance() {
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Shares the web page layout, so a change to that layout changes all three screens.
     */
    public int agreementLayoutId(Context context) {
        return webLayout(context);
    }

    public int gmWebLayoutId(Context context) {
        return webLayout(context);
    }

    public int loginLayoutId(Context context) {
        return webLayout(context);
    }

    public View popupAlertDialog(Context context, ViewGroup root) {
        // With a non-null root, the inflated view is attached to root and root itself is returned;
        // with null, the new view is returned unattached.
        return LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "uiewjfwejew_fejwewj_alert_dialog"), root);
    }

    public int webLayout(Context context) {
        return ResourceUtil.getResId(context, "layout", "uiewjfwejew_fejwewj_web_page");
    }
}
