/*
 * Holds the order and payment parameters that the polling payment tasks share, and reports
 * outcomes to a Handler as Messages with integer what codes. Code 10 carries orderSeq and
 * orderCode in a Bundle, codes 17 and 16 carry a TicketPayResult as the message object, and code 6
 * is sent after the poll runnable runs. The setters fill the fields that subclasses read when they
 * build requests, so they must run before that work starts. pollTask calls the onPollTick hook
 * first and then notifyTimeout. resetPayState clears the shared LoginState singleton.
 */
package app.pay.polling;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult;

import app.log4.SpeakerLog;
import app.session.LoginState;
import app.vipinfo.CardItem;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Base for payment tasks that report results to the given Handler as messages. Subclasses supply
 * the polling work through onPollTick and stopPolling.
 */
public abstract class BasePayTask {

    protected int payType, payChannel;
    protected String tag2 = getClass().getSimpleName();
    protected Context context;
    protected Handler handler2;
    protected String aid = null;
    protected String pid = null;
    protected String suiteGroupId = "";
    protected String orderDesc = "";

    protected String loginToken = null;

    protected CardItem payInfo = null;

    protected boolean qrCodeMode = false;

    /**
     * These single-element arrays serve only as monitors: subclasses lock startLock while creating
     * or starting their timer and stopLock while stopping it.
     */
    protected Byte[] startLock = new Byte[1];
    protected Byte[] stopLock = new Byte[1];

    /**
     * When posted to the handler, this runs the subclass tick before queueing message 6, so a
     * subclass can stop its own polling before the timeout reaches the handler.
     */
    protected Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            onPollTick();
            notifyTimeout();
        }
    };

    public BasePayTask(Context context, Handler handler, String aid) {
        this.context = context;
        this.handler2 = handler;
        this.aid = aid;
    }

    public void setPayParams(int payType, int payChannel, String orderDesc){
        this.payType = payType;
        this.payChannel = payChannel;
        this.orderDesc = orderDesc;
    }

    public void setOrderParams(int payType, int payChannel, String aid, String pid) {
        this.payType = payType;
        this.payChannel = payChannel;
        this.aid = aid;
        this.pid = pid;
    }

    public void setPayInfo(int paymentMethod, int loginType, CardItem payInfo, String orderDesc, String pid, String suiteGroupId){
        this.payType = paymentMethod;
        this.payChannel = loginType;
        this.payInfo = payInfo;
        this.orderDesc = orderDesc;
        this.pid = pid;
        this.suiteGroupId = suiteGroupId;
    }

    /**
     * Empty hook that subclasses override and chain to with super.
     */
    public void stopPolling() {

    }

    /**
     * The base version only removes a pending pollTask; overrides call it first and then run their
     * own tick.
     */
    public void startQueryScheduler(){
        handler2.removeCallbacks(pollTask);
    }

    public void sendOrderResult(String orderSeq, String orderCode) {
        // Each send method returns silently when no handler is set. cancelPolling and
        // notifyTimeout have no such check and need a non-null handler.
        if (handler2 == null) return;
        Message msg = handler2.obtainMessage(10);
        Bundle data = new Bundle();
        data.putString("orderSeq", orderSeq);
        data.putString("orderCode", orderCode);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void sendTicketPaySuccess(TicketPayResult result) {
        if (handler2 == null) return;
        Message msg = handler2.obtainMessage(17, result);
        msg.sendToTarget();
    }

    public void sendTicketPayFailure(TicketPayResult result) {
        if (handler2 == null) return;
        Message msg = handler2.obtainMessage(16, result);
        msg.sendToTarget();
    }

    protected void onPollTick() {

    }

    protected void logMessage(String message) {
        DebugLog.i(tag2, message);
        SpeakerLog.instance.printInfo(tag2, message);
    }

    public void cancelPolling() {
        handler2.removeCallbacks(pollTask);
    }

    /**
     * Sets every listed LoginState field to false, null, an empty string or zero, including the
     * cached session token.
     */
    public void resetPayState() {
        LoginState ls = LoginState.INSTANCE;
        ls.setLoggingOut(false);
        ls.setAutoLogin(false);
        ls.setAccount(null);
        ls.setLogoutReason("");
        ls.setLastUserName("");
        ls.setRetryCount(0);
        ls.setLocked(false);
        ls.setSessionToken("");
        ls.setAutoLoginEnabled(false);
    }

    /**
     * Sends message 6 with no payload.
     */
    protected void notifyTimeout() {
        handler2.obtainMessage(6).sendToTarget();
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

}
