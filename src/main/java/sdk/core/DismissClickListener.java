/*
 * Handles the cancel button of the dialog shown when launching another package for payment fails.
 * Unless the request's payOption is 1, it pays in this app with the prepared order map; in every
 * case it then closes the dialog.
 */
package sdk.core;

import android.content.DialogInterface;

import java.util.HashMap;

import pay.PayManager;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final PayCallbackHandler handler;
    public final HashMap<String, String> map;

    public DismissClickListener(PayCallbackHandler handler, HashMap<String, String> map) {
        this.handler = handler;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.request.payOption != 1) {
            PayManager.getInstance().pay(handler.request.manager.activity, map);
        }
        dialog.dismiss();
    }
}
