/*
 * Holds what one pingback instance is set up with: context, name, parameter provider, a
 * SwitchConfig built from that provider, a preprocessor list and a filter buffer. The constructor
 * reports a null context or provider but still builds the object, leaving paramFilter null when
 * the provider is missing. The setters return this so calls can be chained. The legacy parameter
 * source is derived lazily from the provider.
 */
package org.velreren.android.pingback;

import android.content.Context;

import config.SwitchConfig;
import exception.PingbackException;
import filter.PingbackFilters.PingbackFilter;
import filter.PingbackListener;
import interceptor.PingbackInterceptor;
import interceptor.PingbackWriter;
import java.util.ArrayList;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import app.params.DelegatingParameters;
import app.params.LegacyParameterSource;
import app.params.ParameterAdapter;
import app.params.ParameterProvider;
import h00.ErrorLogger;

class PingbackEnv {
    private static final String TAG = "PingbackManager.PingbackEnv";
    private PingbackFilter buffer;
    private SwitchConfig paramFilter;
    private Context context;
    private PingbackListener legacyConfig;
    private ParameterProvider parameterDelegate;
    private LegacyParameterSource legacyDelegate;
    private String name;
    private ArrayList<PingbackInterceptor> preprocessors;

    PingbackEnv(Context context, String name, ParameterProvider parameterDelegate) {
        this.context = context;
        this.parameterDelegate = parameterDelegate;
        this.name = name;
        if (context == null) {
            String message = "NULL context detected!";
            ErrorLogger.report(TAG, new PingbackException(message));
            PingbackLog.e(TAG, new PingbackException(message));
        }

        // Without a provider no SwitchConfig is created, so getParamFilter returns null.
        if (parameterDelegate == null) {
            String message = "NULL ParameterDelegate detected!";
            ErrorLogger.report(TAG, new PingbackException(message));
            PingbackLog.e(TAG, new PingbackException("NULL pingbackContext detected!"));
        } else {
            paramFilter = new SwitchConfig(parameterDelegate);
        }

        // The list and buffer are created on every path, so their getters never return null.
        preprocessors = new ArrayList<>(5);
        buffer = new PingbackFilter();
    }

    PingbackEnv addPreprocessor(PingbackInterceptor preprocessor) {
        // Null preprocessors are dropped, so the list holds only real interceptors.
        if (preprocessor != null) {
            preprocessors.add(preprocessor);
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public PingbackFilter getBuffer() {
        return buffer;
    }

    /**
     * Returns the live list, so changes by callers affect this environment.
     */
    ArrayList<PingbackInterceptor> getPreprocessors() {
        return preprocessors;
    }

    public PingbackWriter getDefaultWriter() {
        return null;
    }

    @Deprecated
    public PingbackListener getLegacyConfig() {
        return legacyConfig;
    }

    public ParameterProvider getParameterDelegate() {
        return parameterDelegate;
    }

    @Deprecated
    public LegacyParameterSource getLegacyDelegate() {
        // Built once and cached: a DelegatingParameters provider yields its wrapped delegate, any
        // other provider is wrapped in a ParameterAdapter.
        if (legacyDelegate == null) {
            ParameterProvider parameterDelegate = this.parameterDelegate;
            legacyDelegate = parameterDelegate instanceof DelegatingParameters
                    ? ((DelegatingParameters) parameterDelegate).getDelegate()
                    : new ParameterAdapter(parameterDelegate);
        }
        return legacyDelegate;
    }

    public SwitchConfig getParamFilter() {
        return paramFilter;
    }

    public PingbackEnv setLegacyConfig(PingbackListener config) {
        this.legacyConfig = config;
        return this;
    }
}
