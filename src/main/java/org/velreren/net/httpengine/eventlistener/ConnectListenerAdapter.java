/*
 * Turns OkHttp connection events for a call into calls on an IConnectListener. It passes the
 * call's URL as a string from StringTool.getUrl instead of the Call itself, and the negotiated
 * protocol through StringTool.getProtocol. Of the EventListener callbacks, only connectStart,
 * connectFailed and connectEnd are forwarded; every other callback here has an empty body. The two
 * IPv6-to-IPv4 fallback methods are not EventListener callbacks, so OkHttp does not invoke them
 * itself. OkHttpEventListener reaches them by checking each registered listener for this type.
 */
package org.velreren.net.httpengine.eventlistener;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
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

import org.velreren.net.toolbox.StringTool;

public class ConnectListenerAdapter extends EventListener {

    /**
     * May be null. Each forwarding method checks it first, so with a null listener the adapter
     * drops every event without error.
     */
    private IConnectListener connectListener;

    public ConnectListenerAdapter(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * DNS events, like the TLS, header, body and call lifecycle events below, are overridden with
     * empty bodies and so never reach the listener.
     */
    @Override
    public void dnsStart(Call call, String domainName) {

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (this.connectListener != null) {
            this.connectListener.connectStart(StringTool.getUrl(call), inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        // The protocol parameter is nullable, so it is handed to StringTool.getProtocol rather
        // than passed through as a Protocol.
        if (this.connectListener != null) {
            this.connectListener.connectFailed(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol), ioe);
        }
    }

    @Override
    public void secureConnectStart(Call call) {

    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {

    }

    /**
     * This is a plain public method, not an override. Only callers that hold this concrete type,
     * such as OkHttpEventListener's fan-out, can deliver these fallback reports.
     */
    public void connectV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception) {
        if (this.connectListener != null) {
            this.connectListener.connectV6FallbackV4(StringTool.getUrl(call), ipv6Address, ipv4Address, exception);
        }
    }

    public void transferV6FallbackV4(Call call, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception) {
        if (this.connectListener != null) {
            this.connectListener.transferV6FallbackV4(StringTool.getUrl(call), ipv6Address, ipv4Address, exception);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        if (this.connectListener != null) {
            this.connectListener.connectEnd(StringTool.getUrl(call), inetSocketAddress, proxy, StringTool.getProtocol(protocol));
        }
    }

    @Override
    public void requestHeadersStart(Call call) {

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {

    }

    @Override
    public void requestBodyStart(Call call) {

    }

    @Override
    public void requestBodyEnd(Call call, long requestBodyLength) {

    }

    @Override
    public void responseHeadersStart(Call call) {

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {

    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void responseBodyEnd(Call call, long responseBodyLength) {

    }

    @Override
    public void callStart(Call call) {

    }

    @Override
    public void callFailed(Call call, IOException ioe) {

    }

    @Override
    public void callEnd(Call call) {

    }
}
