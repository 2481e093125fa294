/*
 * Repeats reportWalletPurchase for the callback's order with the lowered code it was given and the
 * same retry count, after an error-code-0 reply.
 */
package app.billing;

public class SimpleRetryDecrementTask
implements Runnable {
    public final int code;
    public final SimpleReportCallback callback;

    public SimpleRetryDecrementTask(SimpleReportCallback simpleReportCallback, int code) {
        this.callback = simpleReportCallback;
        this.code = code;
    }

    @Override
    public void run() {
        this.callback.billingManager.reportWalletPurchase(this.callback.context, this.callback.order, this.code, this.callback.retries);
    }
}
