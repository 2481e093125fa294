package sdk.core;

import app.callback.InstallCallback;

/**
 * The install referrer's answer, as AdjustTracker.fetchInstallReferrer reports it.
 */
public interface ReferrerResultCallback extends InstallCallback {
    void onSuccess(String referrerUrl, long referrerClickTime, long appInstallTime, long referrerClickServerTime, String installVersion, boolean instantExperienceLaunched);

    void onError(int code, String message);
}
