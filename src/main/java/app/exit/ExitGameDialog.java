/*
 * Shows a non-cancelable exit confirmation dialog inflated from a named layout and wires its three
 * buttons. Confirm logs the user out through UserManager, then asks the caller's InitCallBack to
 * exit the game, then dismisses; close and cancel only dismiss.
 */
package app.exit;

import app.resource.ResourceUtil;

import app.user.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorbevel.lxskr.model.callback.InitCallBack;

public class ExitGameDialog {
    /**
     * Static view references are overwritten on each show call, so they point at the buttons of
     * the most recently shown dialog.
     */
    public static Button cancelButton;
    public static Button confirmButton;
    public static ImageView closeButton;

    public static void show(final Context context, final InitCallBack callBack) {
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "uiewjfwejew_fejwewj_nxmtjwbqca_dwtfbsvnx"), null);
        final Dialog exitGameDialog = new Dialog(context, ResourceUtil.getResId(context, "style", "uiewjfwejew_fejwewj_yjzqyudmwz_dotdptkow"));
        // Back press and outside taps cannot close it; only the buttons can.
        exitGameDialog.setCancelable(false);
        exitGameDialog.setContentView(dialogView);
        confirmButton = dialogView.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_polrhjobgs_jnlmgqwdb"));
        cancelButton = dialogView.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_tdahrluazx_xtyrpzllf"));
        closeButton = dialogView.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_luafqcuvlr_aotytgaes"));
        exitGameDialog.show();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the confirm button does nothing: no logout, no exit, and
                // the dialog stays open.
                if (null != callBack) {
                    // Logout happens before doExitGame is called.
                    UserManager.getInstance().logout();
                    callBack.doExitGame();
                    exitGameDialog.dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGameDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGameDialog.dismiss();
            }
        });

    }
}
