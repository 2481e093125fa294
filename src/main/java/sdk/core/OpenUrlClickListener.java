/*
 * Handles the confirm button of the failed-launch payment dialog: it opens the request's url
 * through a VIEW intent, started from the manager's stored context.
 */
package sdk.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OpenUrlClickListener implements DialogInterface.OnClickListener {
    public final PayCallbackHandler handler;

    public OpenUrlClickListener(PayCallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(handler.request.url));
        handler.request.manager.context.startActivity(intent);
    }
}
