/*
 * Polls a payment-order status endpoint on one scheduler thread shared by every PollingTask. It
 * checks at once and then every two seconds, until a reply says the order is paid, no order is
 * left to check, or stopPolling is called. Each run reads an order from OrderQueue and calls
 * queryOrderState, which hands the asynchronous reply to handleOrderStateResult. A paid reply
 * stops the scheduler, stores the payment details in LoginState, notifies ListenerRegistry and
 * empties OrderQueue. An A00001 reply passes its orderCode to the BasePayTask callback.
 */
package app.pay.polling;

import android.os.Handler;
import android.util.Log;

import passport.api.PassportSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.vipinfo.SkuInfo;
import app.vipinfo.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.RequestUtils;
import org.velreren.speaker.util.StringUtils2;

import branoren.BranoRenTips;
import app.session.LoginState;
import app.speaker.playback.ApiUrls;
import app.speaker.playback.ListenerRegistry;
import app.log4.SpeakerLog;

public class PollingTask {

    /**
     * The field is static, so all instances and subclasses start, reuse and shut down the same
     * executor. Calling stopPolling on any task ends polling that another task started.
     */
    private static ScheduledExecutorService scheduledExecutorService;
    private long period;
    protected Handler handler = new Handler();
    Runnable task;
    protected Runnable timeoutTask;

    /**
     * Payment result callback interface
     */
    protected BasePayTask callback;

    protected String tag = "PollingTask";

    public PollingTask(long period, final BasePayTask callback) {
        this.period = period;
        this.callback = callback;
        // Default polling body, which createPollingTask hands to the scheduler unless a subclass
        // overrides it. It looks only at the primary order.
        this.task = () -> {
            SkuInfo primaryOrder = OrderQueue.peekPrimaryOrder();
            if (primaryOrder == null || StringUtils2.isEmptyString(primaryOrder.getOrderSeq())) {
                DebugLog.i(tag, "Query OrderState task orderInfo is null or orderSeq is empty!!!");
                // Shutting the shared scheduler down from inside its own run lets this run finish
                // and cancels every later tick.
                stopQueryScheduler();
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i(tag, "getOrderState == " + OrderQueue.peekPrimaryOrder());
                }
                queryOrderState(primaryOrder.getOrderSeq());
            }
        };

        this.timeoutTask = this::stopPolling;
    }

    /**
     * Returns ApiUrls.queryOrderStatUrl followed directly by orderSeq=<seq>&P00001=<cookie_qencry
     * of the current Passport user>. Neither value is URL-encoded, and the user is looked up again
     * on every call.
     */
    private String getOrderQueryUrl(final String orderSeq) {
        return ApiUrls.queryOrderStatUrl +
                "orderSeq=" + orderSeq + "&" + "P00001=" +
                PassportSdk.getCurrentUserInfo().getLoginResponse().cookie_qencry;
    }

    private synchronized void startQueryScheduler() {
        // A new single-thread pool is created only when none exists or the previous one has been
        // shut down. It runs this instance's createPollingTask() immediately and then every two
        // seconds. If a live pool already exists, nothing new is scheduled, so a second task
        // calling startPolling leaves the first task's runnable ticking.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown() || scheduledExecutorService
                .isTerminated()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(createPollingTask(), 0, 2, TimeUnit
                    .SECONDS);
            DebugLog.i("PollingTask", "A new scheduler is created! ");
        } else {
            DebugLog.i("PollingTask", "Use old scheduler!");
        }
        DebugLog.i(tag, "==== startQueryScheduler ==== scheduler HashCode: " + scheduledExecutorService
                .hashCode());
    }

    /**
     * Query the payment status of the order to be queried.
     *
     * @param orderSeq The order being paid is usually the last one.
     */
    protected void queryOrderState(String orderSeq) {
        if (StringUtils2.isEmptyString(orderSeq)) {
            return;
        }
        // Every tick sends a fresh request without waiting for earlier ones. A reply slower than
        // two seconds therefore overlaps the next query for the same order.
        String url = getOrderQueryUrl(orderSeq);
        final Request request = new Request.Builder<String>()
                .url(url)
                .disableAutoAddParams()
                .maxRetry(1) // For timer polling, the number of retries should be minimal.
                .build(String.class);
        request
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The reply is handled before the request is cancelled. Replies that
                        // arrive after polling has stopped are still handled, because nothing here
                        // checks the scheduler.
                        handleOrderStateResult(orderSeq, result);
                        RequestUtils.cancelRequest(request);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.i(tag, "onErrorResponse:" + e.getMessage());
                        // A failed request is only logged; the next tick asks again.
                        RequestUtils.cancelRequest(request);
                    }
                });
    }

    /**
     * Create a polling / query task, The subclass overrides this method to complete other tasks.
     */
    protected Runnable createPollingTask() {
        // startQueryScheduler schedules whatever this method returns. OrderQueryPollingTask
        // overrides it to query every queued order instead of only the primary one.
        return task;
    }

    /**
     * Processing order status.
     */
    protected void handleOrderStateResult(String orderSeq, String result) {
        DebugLog.i(tag, "orderSeq: " + orderSeq + " OrderStateResult: " + result);
        JSONObject json;
        try {
            // JSONException is thrown for a body that is not a JSON object, a body without code,
            // or an A00000 reply without data or status. The exception is caught below, so the
            // reply is dropped and polling continues.
            json = new JSONObject(result);
            String code = json.get("code").toString();
            // Only A00000 and A00001 lead to any action; any other code is ignored until the next
            // tick.
            if (code.equals("A00000")) {
                JSONObject data = json.getJSONObject("data");
                String status = data.getString("status");
                String expireDesc = "";
                String orderCode = data.optString("orderCode", "");
                // Any status other than 1 leaves polling running. Example: data
                // {"status":"1","amount":"30","name":"Gold"} gives amount "30", name "" (no
                // userName), duration "" (no deadline) and expireDesc "Gold", unless the lookup
                // below replaces it.
                if (!StringUtils2.isEmptyString(status) && status.equals("1")) { // If the user has paid
                    SpeakerLog.instance.printInfo(callback.tag2, result);
                    stopPolling();
                    String amount = data.has("amount") ? data.getString("amount") : "";
                    String name = data.has("userName") ? data.getString("userName") : "";
                    String duration = data.has("deadline") ? data.getString("deadline") : "";
                    String desc = data.has("name") ? data.getString("name") : "";
                    expireDesc = desc;

                    // On the ChannelKeyTwo build, each queued order whose getZalriVel is TRUE and
                    // whose sequence matches this reply gets a BranoRenTips text. A non-empty text
                    // replaces expireDesc, and if several orders match, the last non-empty text
                    // wins. This loop must run before OrderQueue.clearOrders below empties the
                    // queue.
                    if (BuildConfigUtils.isChannelKeyTwo()) {
                        for (SkuInfo orderInfo : OrderQueue.getOrders()) {
                            if (orderInfo == null || !Boolean.TRUE.equals(orderInfo.getZalriVel())
                                    || !orderSeq.equals(orderInfo.getOrderSeq())) {
                                continue;
                            }
                            String packageName = BranoRenTips.getVipTips(orderInfo.getAmount(), orderInfo
                                    .getPid(), orderInfo.getPayAutoRenew());
                            if (!StringUtils2.isEmptyString(packageName)) {
                                expireDesc = packageName;
                            }
                        }
                    }
                    Log.i(tag, "Pay success, optionName: " + expireDesc);

                    // The setters receive the values as written here: avatarUrl gets amount, phone
                    // gets expireDesc, token gets duration, city gets the userName value and email
                    // gets orderCode. Readers of LoginState's account find the values in those
                    // fields.
                    UserProfile updatedProfile = new UserProfile();
                    updatedProfile.setAvatarUrl(amount);
                    updatedProfile.setPhone(expireDesc);
                    updatedProfile.setToken(duration);
                    updatedProfile.setCity(name);
                    updatedProfile.setEmail(orderCode);
                    LoginState.INSTANCE.setAccount(updatedProfile);
                    ListenerRegistry.notifyEvent(name, duration, expireDesc);
                    ListenerRegistry.notifyReset();
                    // With both order slots empty, a later startPolling stops on its first tick
                    // unless pushOrder has added an order first.
                    OrderQueue.clearOrders();
                }
            } else if (code.equals("A00001")) {// Contains orderCode information
                // An A00001 reply does not stop polling. A non-empty orderCode goes to callback
                // together with the sequence it answers, so callback must be non-null by then.
                JSONObject json1 = json.getJSONObject("data");
                String orderCode = json1.optString("orderCode", "");
                if (!StringUtils2.isEmptyString(orderCode)) {
                    callback.sendOrderResult(orderSeq, orderCode);
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * In debug builds a failure to start is rethrown to the caller; otherwise it is only printed
     * and nothing is polled.
     */
    public void startPolling() {
        try {
            DebugLog.i(tag, "==== startGetVipStateTimer ==== PollingTask HashCode: " + this
                    .hashCode());
            // query immediately
            startQueryScheduler();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public void stopPolling() {
        DebugLog.i(tag, "==== stopGetVipStateTimer ==== PollingTask HashCode: " + this
                .hashCode());
        stopQueryScheduler();
    }

    protected void stopQueryScheduler() {
        if (scheduledExecutorService != null) {
            DebugLog.i(tag, "==== stopQueryScheduler ==== scheduler HashCode: " + scheduledExecutorService
                    .hashCode());
            // shutdownNow interrupts a run in progress and drops any pending runs. The field keeps
            // the shut-down executor, and that shutdown state is what makes the next
            // startQueryScheduler build a fresh one. If no scheduler exists yet, nothing happens.
            scheduledExecutorService.shutdownNow();
        }
    }

    public enum OrderStatusType {
        PAY_STATUS,
        TICKET_CONSUME_STATUS
    }

}
