package org.velreren.basecore.imageloader.eventlistener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives each call one EventListener that passes every event on to a listener from each
 * registered factory.
 */
public class OkHttpEventListenerFactory implements EventListener.Factory {

    private final List<EventListener.Factory> factories = new CopyOnWriteArrayList<>();

    public void registerGlobalEventListenerFactory(EventListener.Factory factory) {
        if (factory != null) {
            factories.add(factory);
        }
    }

    @Override
    public EventListener create(Call call) {
        List<EventListener> listeners = new ArrayList<>();
        for (EventListener.Factory factory : factories) {
            EventListener listener = factory.create(call);
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return new CompositeEventListener(listeners);
    }

    private static class CompositeEventListener extends EventListener {
        private final List<EventListener> listeners;

        CompositeEventListener(List<EventListener> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void callStart(Call call) {
            for (EventListener listener : listeners) {
                listener.callStart(call);
            }
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            for (EventListener listener : listeners) {
                listener.dnsStart(call, domainName);
            }
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
            for (EventListener listener : listeners) {
                listener.dnsEnd(call, domainName, addresses);
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            for (EventListener listener : listeners) {
                listener.connectStart(call, address, proxy);
            }
        }

        @Override
        public void secureConnectStart(Call call) {
            for (EventListener listener : listeners) {
                listener.secureConnectStart(call);
            }
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            for (EventListener listener : listeners) {
                listener.secureConnectEnd(call, handshake);
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            for (EventListener listener : listeners) {
                listener.connectEnd(call, address, proxy, protocol);
            }
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
            for (EventListener listener : listeners) {
                listener.connectFailed(call, address, proxy, protocol, ioe);
            }
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            for (EventListener listener : listeners) {
                listener.connectionAcquired(call, connection);
            }
        }

        @Override
        public void connectionReleased(Call call, Connection connection) {
            for (EventListener listener : listeners) {
                listener.connectionReleased(call, connection);
            }
        }

        @Override
        public void requestHeadersStart(Call call) {
            for (EventListener listener : listeners) {
                listener.requestHeadersStart(call);
            }
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            for (EventListener listener : listeners) {
                listener.requestHeadersEnd(call, request);
            }
        }

        @Override
        public void requestBodyStart(Call call) {
            for (EventListener listener : listeners) {
                listener.requestBodyStart(call);
            }
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            for (EventListener listener : listeners) {
                listener.requestBodyEnd(call, byteCount);
            }
        }

        @Override
        public void responseHeadersStart(Call call) {
            for (EventListener listener : listeners) {
                listener.responseHeadersStart(call);
            }
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            for (EventListener listener : listeners) {
                listener.responseHeadersEnd(call, response);
            }
        }

        @Override
        public void responseBodyStart(Call call) {
            for (EventListener listener : listeners) {
                listener.responseBodyStart(call);
            }
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            for (EventListener listener : listeners) {
                listener.responseBodyEnd(call, byteCount);
            }
        }

        @Override
        public void callEnd(Call call) {
            for (EventListener listener : listeners) {
                listener.callEnd(call);
            }
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            for (EventListener listener : listeners) {
                listener.callFailed(call, ioe);
            }
        }
    }
}
