package org.velreren.speaker.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.velreren.context.QyContext;
import org.velreren.net.ServerBaseSetting;

/**
 * The one Volley queue of the speaker requests, created on first use with the application
 * context; its requests go through {@link ServerBaseSetting}.
 */
public enum VollyRequestIns {
    instance;

    private RequestQueue mQueue;

    private synchronized RequestQueue getQueue() {
        if (mQueue == null) {
            // Each request goes where the server setting points (its url as it is when none is set).
            mQueue = Volley.newRequestQueue(QyContext.getAppContext(), new HurlStack(ServerBaseSetting::apply));
        }
        return mQueue;
    }

    /**
     * Queues the request; it runs on Volley's threads and answers on the main thread.
     */
    public <T> Request<T> add2Queue(Request<T> request) {
        if (request == null) {
            return null;
        }
        return getQueue().add(request);
    }
}
