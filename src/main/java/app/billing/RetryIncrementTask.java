/*
 * Repeats reportPurchase for the callback's order with the same countdown and the raised retry
 * count it was given, after a nonzero error code.
 */
package app.billing;

public class RetryIncrementTask
implements Runnable {
    public final RetryingReportCallback callback;
    public final int retries;

    public RetryIncrementTask(RetryingReportCallback retryingReportCallback, int retries) {
        this.callback = retryingReportCallback;
        this.retries = retries;
    }

    @Override
    public void run() {
        this.callback.billingManager.reportPurchase(this.callback.context, this.callback.order, this.callback.code, this.retries, this.callback.purchase);
    }
}
