/*
 * Waits 15 seconds on its own thread, then repeats the consume for the listener's purchase; an
 * interrupt during the wait drops the retry.
 */
package app.billing;

public class ConsumeRetryTask
implements Runnable {
    public final ConsumeListener listener;

    public ConsumeRetryTask(ConsumeListener consumeListener) {
        this.listener = consumeListener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(15000L);
            this.listener.billingManager.consumePurchase(this.listener.context, this.listener.purchase);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
