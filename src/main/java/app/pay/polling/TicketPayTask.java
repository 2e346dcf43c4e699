/*
 * Requests a QR code for a single ticket purchase and waits for payment. setOrderParams stores the
 * ids, builds a URL with amount 1 and an orderSeq created without a token, and registers for
 * payment events; onEvent posts message 9. Showing the code starts a PollingTask and posts
 * pollTask five minutes later. A tick, cancelPolling or onReset stops the timer and removes the
 * registration.
 */
package app.pay.polling;

import android.content.Context;
import android.os.Handler;

import app.dialog2.ToastHelper;
import app.speaker.playback.ListenerRegistry;
import org.velreren.speaker.util.BuyInfoHolder;
import passport.module.PassportModuleHelper;

public class TicketPayTask extends QrCodePayTask implements ListenerRegistry.Listener {

    private static long pollIntervalMs = 5 * 60 * 1000L;

    private PollingTask timer;

    public TicketPayTask(Context context, Handler handler, String aid, String pid) {
        // Only aid is passed on to the superclass; the stored pid comes from setOrderParams.
        super(context, handler, aid);
    }

    private String buildTicketUrl(String aid, String pid) {
        StringBuilder builder = buildPayUrl();
        builder.append("&").append("pid").append("=").append(pid);
        builder.append("&").append("aid").append("=").append(aid);
        builder.append("&").append("amount").append("=").append("1");
        builder.append("&").append("orderSeq").append("=").append(createPayOrder("1", false));
        return builder.toString();
    }

    @Override
    public void onReset() {
        handler2.removeCallbacks(pollTask);
        stopTimer();
        ListenerRegistry.unregister(this);
    }

    @Override
    public void onEvent(String s, String s1, String s2) {
        handler2.obtainMessage(9).sendToTarget();
    }

    @Override
    public void setOrderParams(int paymentMethod, int loginType, String aid, String pid) {
        super.setOrderParams(paymentMethod, loginType, aid, pid);
        // Without buy info, a toast is shown and the method returns before any QR request or
        // registration, so no payment events or polling follow.
        if (BuyInfoHolder.getBuyInfo() == null) {
            ToastHelper.showCustomToast(context, "\u8ba2\u5355\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\u4e86\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\uff0c\u8c22\u8c22!", 0);
            return;
        }
        requestQrCode(buildTicketUrl(aid, pid), PassportModuleHelper.getUserId());
        ListenerRegistry.register(this);
    }

    @Override
    public void cancelPolling() {
        super.cancelPolling();
        stopTimer();
        ListenerRegistry.unregister(this);
    }

    @Override
    protected void onPollTick() {
        super.onPollTick();
        stopTimer();
    }

    @Override
    protected void onQrCodeShown() {
        // Under startLock the timer is created once and started, then pollTask is posted after
        // 300000 ms to end the polling window.
        synchronized (startLock) {
            if (timer == null) {
                timer = new PollingTask(getPollInterval(), this);
            }
            timer.startPolling();
            if(handler2 != null){
                handler2.postDelayed(pollTask, getPollInterval());
            }
        }
    }

    protected long getPollInterval() {
        return pollIntervalMs;
    }

    protected void stopTimer() {
        // Stops and clears the timer under stopLock; once timer is null, repeated calls do
        // nothing.
        synchronized (stopLock) {
            if (timer != null) {
                timer.stopPolling();
                timer = null;
            }
        }
    }

}
