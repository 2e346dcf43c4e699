/*
 * Uploads two payloads built by PayloadBuilder, START and QOS, by HTTP POST from a dedicated
 * HandlerThread. start9 initializes NetworkManager if needed, starts the thread, and schedules
 * message 2 (START) and message 3 (QOS) after 2 ms. After each attempt, the same message is
 * rescheduled 10 s later, so each payload type loops on its own for the life of the process. The
 * class is a lazily created singleton.
 */
package app.garnevan.reporter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import device.LogUtils;

import app.net2.NetworkInitializer;
import app.net2.RequestExecutor;

import network.NetworkManager;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;

import upload.PayloadBuilder;

public class QyarReporter {

    private HandlerThread workerThread;

    private Handler workerHandler;

    /**
     * Runs on the worker thread's looper. msg.what selects both the payload type and the endpoint;
     * any other value is ignored.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    uploadPayload(PayloadBuilder.getInstance().build(PayloadBuilder.Type.START), msg.what, "http://msg.stats.example/b");
                    break;
                case 3:
                    uploadPayload(PayloadBuilder.getInstance().build(PayloadBuilder.Type.QOS), msg.what, "http://msg.stats.example/qos");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Guards start9 against a second start and keeps sendDelayed from using workerHandler before
     * it exists.
     */
    private boolean started = false;

    private static volatile QyarReporter instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static QyarReporter getInstance() {
        if (instance == null) {
            synchronized (QyarReporter.class) {
                if (instance == null) {
                    instance = new QyarReporter();
                }
            }
        }
        return instance;
    }

    public void start9(Context context) {
        if (started) return;
        if (!NetworkManager.getInstance().isInitialized()) {
            NetworkInitializer.InitializerBuilder builder = new NetworkInitializer.InitializerBuilder();
            // Request and pingback pools are each sized from 2 to 4 threads.
            builder.netThreadPoolSize(2, 4).pingbackThreadPoolSize(2, 4);
            NetworkManager.getInstance().withExecutor(new RequestExecutor()).withConfig(builder.build()).init(context);
        }
        started = true;
        workerThread = new HandlerThread("worker");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
        // Both loops begin almost immediately, 2 ms after start.
        workerHandler.sendEmptyMessageDelayed(2, 2);
        workerHandler.sendEmptyMessageDelayed(3, 2);
    }

    /**
     * No-op until start9 has run.
     */
    private void sendDelayed(final int type, int delay) {
        if (started) workerHandler.sendEmptyMessageDelayed(type, delay);
    }

    public void uploadPayload(String msg, final int type, String url) {
        // A payload that is empty or shorter than 20 characters is not sent; the same type is
        // simply retried in 10000 ms.
        if (TextUtils.isEmpty(msg) || msg.length() < 20) {
            sendDelayed(type, 10000);
            return;
        }
        LogUtils.info("QYAR", "upload = " + msg);
        // The library retries a failed request up to 3 times, and callbacks run on its work
        // thread.
        new Request.Builder()
                .method(Request.Method.POST)
                .setBody(new StringBody(msg))
                .url(url)
                .callBackOnWorkThread()
                .maxRetry(3)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Success and failure both reschedule, so the loop keeps running after
                        // errors.
                        sendDelayed(type, 10000);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        sendDelayed(type, 10000);
                    }
                });
    }

}
