/*
 * Stand-in for NanoManager, a third-party SDK that no registry here serves. It only remembers the
 * activity and app key it was started with, so a run can see that it was started.
 */
package com.nano;

import android.app.Activity;

public class NanoManager {
    public static NanoManager instance;

    public Activity mainActivity;
    public String appKey;

    public static NanoManager getInstance() {
        if (instance == null) {
            instance = new NanoManager();
        }
        return instance;
    }

    public void initWithMainActivity(Activity activity, String appKey) {
        this.mainActivity = activity;
        this.appKey = appKey;
    }
}
