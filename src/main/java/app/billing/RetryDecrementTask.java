/*
 * Repeats reportPurchase for the callback's order with the lowered countdown it was given and the
 * same retry count, after an error-code-0 reply.
 */
package app.billing;

public class RetryDecrementTask
implements Runnable {
    public final int code;
    public final RetryingReportCallback callback;

    public RetryDecrementTask(RetryingReportCallback retryingReportCallback, int code) {
        this.callback = retryingReportCallback;
        this.code = code;
    }

    @Override
    public void run() {
        this.callback.billingManager.reportPurchase(this.callback.context, this.callback.order, this.code, this.callback.retries, this.callback.purchase);
    }
}
