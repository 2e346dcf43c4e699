/*
 * Sends a single pingback as a GET request whose parameters are URL-encoded into the query. The
 * request is counted with QosMonitor before it is built.
 */
package org.velreren.android.pingback.internal.sender;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.util.Collections;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.StringUtils;

class GetSender extends AbstractSender {

    private Pingback pingback;

    GetSender(Pingback pingback) {
        this.pingback = pingback;
    }

    @Override
    void send(SenderCallback senderCallback) {
        String host = pingback.getUrl();
        // An empty URL returns before QoS counting and without calling the callback.
        if (StringUtils.isEmpty(host)) return;

        QosMonitor.getInstance().onRequestGet(pingback);

        HttpRequest.Builder builder =
                new HttpRequest.Builder<>()
                        .method(HttpRequest.Method.GET)
                        .url(host)
                        .autoAddCommonParams(false)
                        .autoAddSecNetParams(pingback.isAddNetSecurityParams())
                        .genericType(Object.class);

        // processBeforeSend runs before getParams so that the map read next includes whatever it
        // adds. Any exception in this block ends the send with no request and no callback.
        try {
            pingback.processBeforeSend();
            Map<String, String> paramsMap = pingback.getParams();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                builder.addParam(entry.getKey(), StringUtils.urlEncode(entry.getValue()));
            }
        } catch (Exception e) {
            PingbackLog.e("PingbackManager.Sender", e);
            // 过程中发生异常，立即终止
            return;
        }

        HttpResponse response = builder.build().execute();

        // Wrapped in a one-element list because dispatchResponse reports outcomes per list.
        dispatchResponse(Collections.singletonList(pingback), response, senderCallback);
    }
}
