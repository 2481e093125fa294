/*
 * Builds and shows a full-screen, non-cancelable alert whose view comes from
 * ActivityNavigator.createAlertView. Builder collects title, message, optional input text and up
 * to two buttons. create takes the view, shows or hides each part depending on whether its field
 * is null, and wires button clicks to the stored listeners. It then shows the dialog itself before
 * returning it, so the returned dialog is already on screen. Button containers are looked up only
 * inside create, so the setters can toggle their visibility only on a Builder that has already
 * created a dialog.
 */
package app.popup;

import app.resource.ResourceUtil;

import app.resource.ScreenUtil;

import app.sdk.ActivityNavigator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PopUpDialog extends Dialog {
    public PopUpDialog(Context context, int style) {
        super(context, style);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fields are public and read only when create runs, so a change made after create has no
     * effect on that dialog, except input, which the text watcher writes back.
     */
    public static class Builder {
        public Context context;
        public String title;
        public int titleSize;
        public String message;
        public int messageSize;
        /**
         * Null hides the input box; non-null pre-fills it, and after create it holds the trimmed
         * text the user has typed.
         */
        public String input;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Null until create runs; create assigns them from the inflated layout.
         */
        public View positiveContainer;
        public View negativeContainer;

        public Builder(Context c) {
            context = c;
        }

        public Builder setMessage(String message, int size) {
            this.message = message;
            // Sizes of zero or less keep the previous value; with the default 0, create leaves the
            // layout's own text size. For example setMessage("Hi", 0) keeps messageSize at 0.
            if (size > 0) messageSize = size;
            return this;
        }

        public Builder setTitle(String title, int size) {
            this.title = title;
            if (size > 0) titleSize = size;
            return this;
        }

        public Builder setPositiveButton(String buttonText, OnClickListener listener) {
            positiveText = buttonText;
            // Containers are only set by create, so on a fresh Builder this check is false and
            // create decides visibility from positiveText instead.
            if (positiveContainer != null) positiveContainer.setVisibility(View.VISIBLE);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, OnClickListener listener) {
            negativeText = buttonText;
            if (negativeContainer != null) negativeContainer.setVisibility(View.VISIBLE);
            negativeListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public PopUpDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PopUpDialog dialog = new PopUpDialog(context, ResourceUtil.getResId(context, "style", "uiewjfwejew_fejwewj_sjqvpfbalr_uftgxmoem"));

            View layout = ActivityNavigator.getInstance().createAlertView(context, null);
            // FILL_PARENT is the deprecated name of MATCH_PARENT, hence the SuppressWarnings
            // annotation on create.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            negativeContainer = layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_yszwudhxnh_sdnmymzsc"));
            positiveContainer = layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_tbrkkxexzu_biqpczoxo"));
            if (title != null) {
                TextView t = layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_ydtnzzzyfl_wffwcupec"));
                t.setText(title);
                if (titleSize > 0) t.setTextSize(titleSize);
                t.setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_ydtnzzzyfl_wffwcupec")).setVisibility(View.GONE);
            }
            if (input != null) {
                EditText editText = layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_nhdzbyaeem_rfzpxzfqw"));
                editText.setVisibility(View.VISIBLE);
                editText.setText(input);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces the Builder's input with the trimmed text, so callers
                        // read the typed value from builder.input, for example inside a button
                        // listener.
                        input = s.toString().trim();
                    }
                });
            } else {
                layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_nhdzbyaeem_rfzpxzfqw")).setVisibility(View.GONE);
            }
            if (positiveText != null) {
                positiveContainer.setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn"))).setText(positiveText);
                // Without a listener the button is shown but gets no click handler, so tapping it
                // does not dismiss the dialog.
                if (positiveListener != null) {
                    layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn"))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    // The positive listener runs first, then the dialog is
                                    // dismissed.
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_zrqdoyuyef_wuypshnqn")).setVisibility(View.GONE);
                positiveContainer.setVisibility(View.GONE);
            }
            if (negativeText != null) {
                negativeContainer.setVisibility(View.VISIBLE);
                ((Button) layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch")))
                        .setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch"))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Unlike the positive button, the negative click does not
                                    // dismiss; the listener must call dismiss itself if the dialog
                                    // should close.
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_xtvitsbswh_vgbkriwch")).setVisibility(View.GONE);
                negativeContainer.setVisibility(View.GONE);
            }
            if (message != null) {
                TextView t = layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_fqqyrdkeab_deytdbtsq"));
                t.setText(message);
                if (messageSize > 0) t.setTextSize(messageSize);
            } else {
                layout.findViewById(ResourceUtil.getResId(context, "id", "uiewjfwejew_fejwewj_ydtvcmzdxh_mlbpopggs"))
                        .setVisibility(View.GONE);
            }
            // Non-cancelable: back press and outside taps leave it open, so a button must close
            // it.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            show(dialog);
            return dialog;
        }

        public final void show(PopUpDialog dialog){
            Log.e("PopUpWindowAlertDialog", "popUpWindow show");
            dialog.show();
            // Window attributes are applied after show(); width and height are set to the full
            // screen size from ScreenUtil, making the dialog fill the screen.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtil.getScreenWidth(context);
            lp.height = ScreenUtil.getScreenHeight(context);
            dialogWindow.setAttributes(lp);
        }
    }
}
