/*
 * Repeats reportWalletPurchase for the callback's order with the same code and the raised retry
 * count it was given, after a nonzero error code.
 */
package app.billing;

public class SimpleRetryIncrementTask
implements Runnable {
    public final SimpleReportCallback callback;
    public final int retries;

    public SimpleRetryIncrementTask(SimpleReportCallback simpleReportCallback, int retries) {
        this.callback = simpleReportCallback;
        this.retries = retries;
    }

    @Override
    public void run() {
        this.callback.billingManager.reportWalletPurchase(this.callback.context, this.callback.order, this.callback.code, this.retries);
    }
}
