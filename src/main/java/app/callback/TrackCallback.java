/*
 * Empty interface with no members, so implementing it adds nothing.
 */
package app.callback;

public interface TrackCallback {
}
