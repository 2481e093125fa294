/*
 * Stand-in for Facebook's CallbackManager (facebook-core does not resolve from the registries
 * here). It keeps each activity result it is handed, so a run can read them.
 */
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
    public final List<Integer> requestCodes = new ArrayList<>();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        requestCodes.add(requestCode);
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
