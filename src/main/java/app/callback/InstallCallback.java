/*
 * Empty interface; AdjustTracker casts what it receives as this type to ReferrerResultCallback.
 */
package app.callback;

public interface InstallCallback {


}
