/*
 * Lets worker threads deliver an outcome that then runs on the Android main thread. postSuccess
 * and postError queue onSuccess or onError through one static Handler bound to the main Looper.
 */
package net.melsatia;

import android.os.Handler;
import android.os.Looper;

public abstract class ResultCallback<T> {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String result);

    public abstract void onError(int code, String msg);

    public void postSuccess(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void postError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }
}
