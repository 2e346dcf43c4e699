/*
 * Collects per-call timing and metadata into a single StatisticsEntity as OkHttp reports each
 * phase of a call. Each start callback stamps a start time, and the matching end callback stamps
 * the end time and stores end minus start as the duration. A phase's duration is therefore
 * meaningful only when its start event fired earlier on this instance. Phase times come from
 * SystemClock.elapsedRealtime, a monotonic millisecond clock, while follow-up entries use
 * wall-clock time. Server IP and protocol come from the connect events when those occur; otherwise
 * they are read from OkHttp's internal stream allocation once request headers are written.
 */
package org.velreren.net.httpengine.eventlistener;

import android.os.SystemClock;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpLog;
import org.velreren.net.toolbox.StringTool;

public class QYEventListener extends EventListener {

    /**
     * One entity per listener instance. Every callback writes into it in place, and
     * getStatisticsEntity hands out this same object.
     */
    private StatisticsEntity entity;


    public QYEventListener() {
        entity = new StatisticsEntity();
    }

    /**
     * Walks OkHttp's internal stream allocation to the current connection's route. Returns null as
     * soon as any link in that chain, or the resolved address, is missing.
     */
    private String getServerIp(Call call) {
        if (Internal.instance.streamAllocation(call) != null
                && Internal.instance.streamAllocation(call).connection() != null
                && Internal.instance.streamAllocation(call).connection().route() != null) {
            InetSocketAddress address = Internal.instance.streamAllocation(call).connection()
                    .route().socketAddress();
            if (address != null && address.getAddress() != null) {
                return address.getAddress().getHostAddress();
            }
        }
        return null;
    }

    @Override
    public void callEnd(Call call) {
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        // Stored alongside the end time so the entity carries the cause of the failure.
        entity.exception = ioe;
        HttpLog.v("Statistics: " + ioe);
    }

    @Override
    public void callStart(Call call) {
        entity.url = StringTool.getUrl(call);
        entity.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
        entity.protocol = StringTool.getProtocol(protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        // A failed attempt still closes the connect timing. If OkHttp then tries another route,
        // connectStart overwrites the start time, so connectDuration reflects only the latest
        // attempt.
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
        entity.protocol = StringTool.getProtocol(protocol);
        HttpLog.v("Statistics: " + ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        entity.connectStartTime = SystemClock.elapsedRealtime();
        // An unresolved address leaves serverIP unset, so requestHeadersEnd can fill it in from
        // the connection's route.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        entity.dnsEndTime = SystemClock.elapsedRealtime();
        entity.dnsDuration = entity.dnsEndTime - entity.dnsStartTime;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        entity.dnsStartTime = SystemClock.elapsedRealtime();
    }

    public void followUpRequest(Request request) {
        String url = request.url().toString();
        HttpLog.d("FOLLOW_UP url = " + url);
        // Created lazily, so entities for calls with no follow-up requests keep a null
        // followUpInfo.
        if (entity.followUpInfo == null) {
            entity.followUpInfo = new JSONArray();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            // This is wall-clock milliseconds, not elapsedRealtime, so the value cannot be
            // subtracted from the phase times.
            jsonObject.put("timestamp", System.currentTimeMillis());
            entity.followUpInfo.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public StatisticsEntity getStatisticsEntity() {
        return entity;
    }

    @Override
    public void requestBodyEnd(Call call, long requestBodyLength) {
        entity.requestBodyEndTime = SystemClock.elapsedRealtime();
        entity.requestBodyDuration = entity.requestBodyEndTime - entity.requestBodyStartTime;
        entity.requestBodyLength = requestBodyLength;
    }

    @Override
    public void requestBodyStart(Call call) {
        entity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // OkHttp produces no connect events when it reuses a pooled connection, so serverIP and
        // protocol may still be empty here. Both are then read from the connection the call is
        // using.
        if (entity.serverIP == null) {
            entity.serverIP = getServerIp(call);
        }
        if (entity.protocol == null && Internal.instance.streamAllocation(call) != null
                && Internal.instance.streamAllocation(call).connection() != null) {
            Protocol protocol = Internal.instance.streamAllocation(call).connection().protocol();
            entity.protocol = StringTool.getProtocol(protocol);
        }
        entity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entity.requestHeaderDuration = entity.requestHeaderEndTime - entity.requestHeaderStartTime;
        entity.method = request.method();
        entity.host = request.url().host();
        entity.scheme = request.url().scheme();
        // Raw value of the request's Connection header, or null when the request sets none.
        entity.connAlive = request.header("Connection");
    }

    @Override
    public void requestHeadersStart(Call call) {
        entity.requestHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long responseBodyLength) {
        entity.responseBodyLength = responseBodyLength;
        entity.responseBodyEndTime = SystemClock.elapsedRealtime();
        entity.responseBodyDuration = entity.responseBodyEndTime - entity.responseBodyStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        entity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        entity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entity.responseHeaderDuration = entity.responseHeaderEndTime - entity.responseHeaderStartTime;
        entity.respCode = response.code();
        // Reads the response's Content-Encoding. OkHttp header lookup is case-insensitive, so the
        // lowercase name matches.
        entity.respComp = response.header("content-encoding");
        // Latency is measured from the last point the client finished sending: the request body
        // end when one was recorded, otherwise the header end. For example, headers end at 1000,
        // requestBodyEndTime is still 0, and response headers end at 1250, giving a latency of
        // 250. With a body ending at 1100, it would be 150.
        if (entity.requestBodyEndTime != 0) {
            entity.networkLatency = entity.responseHeaderEndTime - entity.requestBodyEndTime;
        } else {
            entity.networkLatency = entity.responseHeaderEndTime - entity.requestHeaderEndTime;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        entity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        entity.secureConnectEndTime = SystemClock.elapsedRealtime();
        entity.secureConnectDuration = entity.secureConnectEndTime - entity.secureConnectStartTime;
    }

    @Override
    public void secureConnectStart(Call call) {
        entity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }
}
