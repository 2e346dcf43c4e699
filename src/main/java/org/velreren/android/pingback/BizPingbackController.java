package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.context.PingbackContextBaselineImpl;
import org.velreren.android.pingback.internal.logger.PingbackLog;

import app.params.LegacyParameterSource;
import app.params.ParameterProvider;
import filter.PingbackFilters;
import filter.PingbackListener;
import interceptor.PingbackInterceptor;

/**
 * The pingback manager of one business key. A pingback sent through it passes the interceptors,
 * gets the global parameters it lacks, and goes to the pingback engine (PingbackManagerInternal),
 * which stores, batches and sends it.
 */
class BizPingbackController implements PingbackApi {
    private static final String TAG = "PingbackManager.BizPingbackController";

    private final PingbackEnv env;
    private final Map<String, String> globalParams = new ConcurrentHashMap<>();
    private PingbackFactory<Pingback> factory;
    private volatile String sessionId;

    BizPingbackController(Context context, String bizKey, ParameterProvider paramsProvider) {
        env = new PingbackEnv(context, bizKey, paramsProvider);
    }

    @Override
    public void putParam(String key, String value) {
        if (key != null && value != null) {
            globalParams.put(key, value);
        }
    }

    @Override
    public void addParams(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void registerCallback(PingbackFactory<Pingback> factory) {
        this.factory = factory;
        if (factory != null) {
            factory.initialize();
        }
    }

    @Deprecated
    @Override
    public LegacyParameterSource getLegacyParams() {
        return env.getLegacyDelegate();
    }

    /**
     * An interceptor that answers false drops the pingback.
     */
    @Override
    public void send(Pingback pingback) {
        if (pingback == null) {
            return;
        }
        ArrayList<PingbackInterceptor> interceptors = env.getPreprocessors();
        for (int i = 0; i < interceptors.size(); i++) {
            if (!interceptors.get(i).intercept(pingback)) {
                PingbackLog.d(TAG, "Intercepted: ", pingback);
                pingback.recycle();
                return;
            }
        }
        if (pingback.isAddDefaultParams()) {
            for (Map.Entry<String, String> entry : globalParams.entrySet()) {
                pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
            }
        }
        PingbackManagerInternal.getInstance().addPingback(pingback);
    }

    @Override
    public void addListener(PingbackInterceptor l) {
        env.addPreprocessor(l);
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Starts the engine with this manager's context and parameters, and sends what was stored.
     */
    @Override
    public void start() {
        Context context = env.getContext();
        if (context == null) {
            PingbackLog.e(TAG, "No context, pingback engine not started.");
            return;
        }
        PingbackManagerInternal.initialize(context, new ProviderPingbackContext(env.getParameterDelegate()));
        PingbackManagerInternal.getInstance().handleClientStart();
    }

    @Deprecated
    @Override
    public PingbackListener getLegacyConfig() {
        return env.getLegacyConfig();
    }

    @Deprecated
    @Override
    public void setLegacyConfig(PingbackListener config) {
        env.setLegacyConfig(config);
    }

    @Override
    public ParameterProvider getParameterDelegate() {
        return env.getParameterDelegate();
    }

    @Override
    public PingbackFilters.PingbackFilter getBuffer() {
        return env.getBuffer();
    }

    /**
     * The engine's view of the manager's parameters; what the provider lacks comes from the
     * baseline context.
     */
    private static class ProviderPingbackContext extends PingbackContextBaselineImpl {
        private final ParameterProvider provider;

        ProviderPingbackContext(ParameterProvider provider) {
            this.provider = provider;
        }

        @NonNull
        @Override
        public Context getContext() {
            Context context = provider != null ? provider.getContext() : null;
            return context != null ? context : super.getContext();
        }

        @Override
        public String getSid() {
            return provider != null ? provider.getSid() : super.getSid();
        }

        @Override
        public String getUid() {
            return provider != null ? provider.getUid() : super.getUid();
        }

        @Override
        public String getQyIdV2() {
            return provider != null ? provider.getQyIdV2() : super.getQyIdV2();
        }

        @Override
        public String getHu() {
            return provider != null ? provider.getHu() : super.getHu();
        }

        @Override
        public String getP1() {
            return provider != null ? provider.getP1() : super.getP1();
        }

        @Override
        public String getClientVersion() {
            return provider != null ? provider.getClientVersion() : super.getClientVersion();
        }

        @Override
        public String getPlatformId() {
            return provider != null ? provider.getPlatformId() : super.getPlatformId();
        }

        @Override
        public String getDfp() {
            return provider != null ? provider.getDfp() : super.getDfp();
        }

        @Override
        public String getQiyiId() {
            return provider != null ? provider.getQiyiId() : super.getQiyiId();
        }

        @Override
        public String getMode() {
            return provider != null ? provider.getMode() : super.getMode();
        }

        @Override
        public String getLang() {
            return provider != null ? provider.getLang() : super.getLang();
        }

        @NonNull
        @Override
        public String getParamKeyPhone() {
            String key = provider != null ? provider.getParamKeyPhone() : null;
            return key != null ? key : super.getParamKeyPhone();
        }
    }
}
