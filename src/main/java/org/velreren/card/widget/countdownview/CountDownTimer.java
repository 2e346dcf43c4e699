package org.velreren.card.widget.countdownview;

/**
 * The countdown view's timer: the platform's CountDownTimer (ticks on the thread that made it,
 * onFinish at the end), which the view stops by stop().
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Cancels the countdown: no tick and no onFinish follow.
     */
    public void stop() {
        cancel();
    }
}
