/*
 * Abstract callback receiving a state code with description, or a message.
 */
package app.callback2;

public abstract class ResultCallback {
    public abstract void onResult(int state,String des);
    public abstract void onMessage(String message);
}
