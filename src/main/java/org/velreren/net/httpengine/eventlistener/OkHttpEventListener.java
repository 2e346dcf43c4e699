/*
 * Fans each OkHttp event for one call out to an ordered list of EventListeners. The list starts
 * with a QYEventListener that records timings into a StatisticsEntity, which getStatisticsEntity
 * exposes. Further listeners are appended through registerCoreEventListener, which
 * OkHttpEventListenerFactory.create calls once for each global factory. Every standard callback
 * goes to all entries in registration order. The three extra methods, for IPv6 fallback reporting
 * and follow-up requests, reach only entries of the matching concrete type and skip the rest.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventListener extends EventListener {

    /**
     * Created in the constructor and never reassigned here, so it is also the first element of
     * registeredListeners.
     */
    private QYEventListener statisticsListener;
    /**
     * Iteration follows insertion order, so the statistics listener sees each event before any
     * listener added later. Listeners are never removed.
     */
    private ArrayList<EventListener> registeredListeners;

    /**
     * Seeds the list with a fresh statistics listener, so each instance gets its own
     * StatisticsEntity.
     */
    public OkHttpEventListener(Call call) {
        statisticsListener = new QYEventListener();
        registeredListeners = new ArrayList<EventListener>();
        registeredListeners.add(statisticsListener);
    }


    @Override
    public void callEnd(Call call) {
        // If a listener throws, the exception propagates out of the loop and the listeners after
        // it in the list miss this event.
        for (EventListener listener : registeredListeners) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : registeredListeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
        for (EventListener listener : registeredListeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, @Nullable IOException ioe) {
        for (EventListener listener : registeredListeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (EventListener listener : registeredListeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    /**
     * Forwarded only to ConnectListenerAdapter entries, since EventListener has no such callback.
     * When no adapter is registered, the report goes nowhere.
     */
    public void connectV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception) {
        for (EventListener listener : registeredListeners) {
            if (listener instanceof ConnectListenerAdapter) ((ConnectListenerAdapter) listener).connectV6FallbackV4(call, ipv6Address, ipv4Address, exception);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        for (EventListener listener : registeredListeners) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : registeredListeners) {
            listener.dnsStart(call, domainName);
        }
    }

    /**
     * Only QYEventListener entries receive the follow-up request, and each one appends its URL to
     * that entity's follow-up list. Other listeners never see it.
     */
    public void followUpRequest(Request request) {
        for (EventListener listener : registeredListeners) {
            if (listener instanceof QYEventListener) ((QYEventListener) listener).followUpRequest(request);
        }
    }

    /**
     * Returns the live entity that the statistics listener keeps filling, not a snapshot. Fields
     * read before callEnd or callFailed may still change.
     */
    public StatisticsEntity getStatisticsEntity() {
        if (statisticsListener != null) {
            return statisticsListener.getStatisticsEntity();
        }
        return null;
    }

    /**
     * Null is ignored, which lets the factory pass a global factory's create result through
     * without checking it. Duplicates are kept and would receive each event twice.
     */
    public void registerCoreEventListener(EventListener listener) {
        if (listener != null) {
            registeredListeners.add(listener);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long requestBodyLength) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyEnd(call, requestBodyLength);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long responseBodyLength) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyEnd(call, responseBodyLength);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        for (EventListener listener : registeredListeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        for (EventListener listener : registeredListeners) {
            listener.secureConnectStart(call);
        }
    }

    /**
     * Uses the same filtering as connectV6FallbackV4: only ConnectListenerAdapter entries get the
     * transfer-phase fallback report.
     */
    public void transferV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception) {
        for (EventListener listener : registeredListeners) {
            if (listener instanceof ConnectListenerAdapter) ((ConnectListenerAdapter) listener).transferV6FallbackV4(call, ipv6Address, ipv4Address, exception);
        }
    }
}
