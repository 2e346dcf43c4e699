/*
 * Times one OkHttp call's phases for debug logging and logs them when the call ends or fails,
 * using a single StatisticsEntity held by the listener. Each start hook stores
 * SystemClock.elapsedRealtime() in a start field, and the matching end hook stores the end time
 * and the end minus start as the duration, so a duration is only meaningful if its start hook ran
 * first. Server IP and protocol come from the connect hooks, or from the call's connection when
 * request headers finish. Every hook returns at once when ILog.sDebug is false.
 */
package org.velreren.basecore.imageloader.statistics;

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

import org.velreren.basecore.imageloader.ILog;

public class QYEventListener extends EventListener {
    /**
     * Fields are overwritten, never reset, so values from an earlier call stay until their hooks
     * run again.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    @Override
    public void callStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.url = getUrl(call);
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew the durations.
        entity.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void callEnd(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.callEndTime = SystemClock.elapsedRealtime();
        // For example, a start of 1000 and an end of 1350 give a callDuration of 350 ms.
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        ILog.d("callEnd statistics: " + entity.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (!ILog.sDebug) {
            return;
        }
        entity.callEndTime = SystemClock.elapsedRealtime();
        // Uses the same end and duration math as callEnd, so a failed call still logs every phase
        // timing recorded before the failure.
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        ILog.d("callFailed statistics: " + entity.toString());
        ILog.d("callfailed: " + ioe);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (!ILog.sDebug) {
            return;
        }
        entity.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        if (!ILog.sDebug) {
            return;
        }
        entity.dnsEndTime = SystemClock.elapsedRealtime();
        entity.dnsDuration = entity.dnsEndTime - entity.dnsStartTime;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!ILog.sDebug) {
            return;
        }
        entity.connectStartTime = SystemClock.elapsedRealtime();
        // An unresolved socket address has a null InetAddress, so serverIP is left as it was.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol,
            @Nullable IOException ioe) {
        if (!ILog.sDebug) {
            return;
        }
        // Records the attempted protocol even on failure; null maps to null through getProtocol.
        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
        ILog.d("connectFailed: " + ioe);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        if (!ILog.sDebug) {
            return;
        }
        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
    }

    @Override
    public void secureConnectStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!ILog.sDebug) {
            return;
        }
        entity.secureConnectEndTime = SystemClock.elapsedRealtime();
        entity.secureConnectDuration = entity.secureConnectEndTime - entity.secureConnectStartTime;
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.requestHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (!ILog.sDebug) {
            return;
        }
        entity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entity.requestHeaderDuration = entity.requestHeaderEndTime - entity.requestHeaderStartTime;
        // serverIP is still null when no connect event fired for this call, as happens when OkHttp
        // reuses a pooled connection, so the route is read from the connection the call currently
        // holds through OkHttp's internal API.
        if (entity.serverIP == null) {
            InetSocketAddress inetSocketAddress = Internal.instance.streamAllocation(call).connection().route().socketAddress();
            if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
                entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
            }
        }
        // Same fallback for protocol, read from that held connection.
        if (entity.protocol == null) {
            Protocol protocol = Internal.instance.streamAllocation(call).connection().protocol();
            entity.protocol = getProtocol(protocol);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (!ILog.sDebug) {
            return;
        }
        entity.requestBodyEndTime = SystemClock.elapsedRealtime();
        // byteCount is not recorded; only the elapsed time is kept.
        entity.requestBodyDuration = entity.requestBodyEndTime - entity.requestBodyStartTime;
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (!ILog.sDebug) {
            return;
        }
        entity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entity.responseHeaderDuration = entity.responseHeaderEndTime - entity.responseHeaderStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }
        entity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (!ILog.sDebug) {
            return;
        }
        entity.responseBodyEndTime = SystemClock.elapsedRealtime();
        // Last phase before callEnd, so its duration is already set when callEnd logs the entity.
        entity.responseBodyDuration = entity.responseBodyEndTime - entity.responseBodyStartTime;
    }

    private String getUrl(Call call) {
        // Returns null if the call, its request or the URL is null; otherwise the full URL string.
        return call != null && call.request() != null && call.request().url() != null ? call.request().url().toString() : null;
    }

    private String getProtocol(Protocol protocol) {
        // Protocol.toString gives OkHttp's protocol identifier, such as "http/1.1" or "h2".
        return protocol != null ? protocol.toString() : null;
    }
}
