/*
 * Holds image-loading settings that are assembled by the nested builder and copied once into the
 * config at build time. The builder starts with Fresco enabled, Glide disabled and debug off, and
 * it keeps the application context of the context passed in. The SSL factories, DNS, event
 * listener and invoke client stay null, and ipv6ConnectTimeout stays 0, until their builder
 * methods are called. The config exposes getters only; nothing here validates or uses the values.
 * IInvokeClient is the callback through which a caller supplies a map of client information.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import androidx.annotation.Nullable;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;

/**
 * 图片加载配置
 */

public class ImageLoaderConfig {
    /**
     * Always the application context taken by the builder, never the context the caller passed.
     */
    private Context globalContext;
    private boolean frescoEnable;
    private boolean glideEnable;
    /**
     * null unless the builder method for it was called. Both SSL factories are nullable by
     * annotation.
     */
    @Nullable
    private SSLSocketFactory defaultSSLSocketFactory = null;
    @Nullable
    private SSLSocketFactory fallbackSSLSocketFactory = null;
    private IInvokeClient invokeClient;
    private boolean debug;
    private Dns dns;
    private EventListener eventListener;
    /**
     * Stays 0 when the builder method for it is never called.
     */
    private int ipv6ConnectTimeout;

    /**
     * Every field is copied here, so later changes to the builder do not affect a config that has
     * already been built.
     */
    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        this.globalContext = builder.globalContext;
        this.frescoEnable = builder.frescoEnable;
        this.glideEnable = builder.glideEnable;
        this.defaultSSLSocketFactory = builder.defaultSSLSocketFactory;
        this.fallbackSSLSocketFactory = builder.fallbackSSLSocketFactory;
        this.invokeClient = builder.invokeClient;
        this.debug = builder.debug;
        this.dns = builder.dns;
        this.eventListener = builder.eventListener;
        this.ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
    }

    public boolean debug() {
        return debug;
    }

    public boolean frescoEnable() {
        return frescoEnable;
    }

    public SSLSocketFactory getDefaultSSLSocketFactory() {
        return defaultSSLSocketFactory;
    }

    public Dns getDns() {
        return dns;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public SSLSocketFactory getFallbackSSLSocketFactory() {
        return fallbackSSLSocketFactory;
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public IInvokeClient getInvokeClient() {
        return invokeClient;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public boolean glideEnable() {
        return glideEnable;
    }

    public static class ImageLoaderConfigBuilder {
        Context globalContext;
        boolean frescoEnable;
        boolean glideEnable;
        @Nullable
        SSLSocketFactory defaultSSLSocketFactory;
        @Nullable
        SSLSocketFactory fallbackSSLSocketFactory;
        IInvokeClient invokeClient;
        boolean debug;
        Dns dns;
        EventListener eventListener;
        int ipv6ConnectTimeout;

        public ImageLoaderConfigBuilder(Context context) {
            // context must be non-null. Storing its application context means the config holds the
            // application-wide context instead of the caller's own.
            this.globalContext = context.getApplicationContext();
            // These defaults apply unless overridden; the remaining fields keep Java defaults of
            // null, false or 0.
            this.frescoEnable = true;
            this.glideEnable = false;
            this.debug = false;
        }

        /**
         * Each call creates a new config from the builder's current state, so one builder can
         * produce several configs.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

        public ImageLoaderConfigBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ImageLoaderConfigBuilder defaultSSLSocketFactory(@Nullable SSLSocketFactory defaultSSLSocketFactory) {
            this.defaultSSLSocketFactory = defaultSSLSocketFactory;
            return this;
        }

        public ImageLoaderConfigBuilder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public ImageLoaderConfigBuilder eventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public ImageLoaderConfigBuilder fallbackSSLSocketFactory(@Nullable SSLSocketFactory fallbackSSLSocketFactory) {
            this.fallbackSSLSocketFactory = fallbackSSLSocketFactory;
            return this;
        }

        public ImageLoaderConfigBuilder frescoEnable(boolean frescoEnable) {
            this.frescoEnable = frescoEnable;
            return this;
        }

        public ImageLoaderConfigBuilder glideEnable(boolean glideEnable) {
            this.glideEnable = glideEnable;
            return this;
        }

        public ImageLoaderConfigBuilder invokeClient(IInvokeClient invokeClient) {
            this.invokeClient = invokeClient;
            return this;
        }

        public ImageLoaderConfigBuilder ipv6ConnectTimeout(int ipv6ConnectTimeout) {
            this.ipv6ConnectTimeout = ipv6ConnectTimeout;
            return this;
        }
    }

    /**
     * Implemented by the caller to supply a map of client information, keyed by string, on demand.
     */
    public interface IInvokeClient {
        Map<String, Object> getClientInfo();
    }
}
