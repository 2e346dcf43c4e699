/*
 * Adapts a deprecated LegacyParameterSource to ParameterProvider by forwarding each legacy getter
 * to the wrapped source. Getters it does not forward, such as fkey2, fold status, font mode, huidu
 * version and screen type, keep DefaultParameters' empty strings. DEFAULT wraps the
 * GlobalParameters singleton, so it raises that class's context-not-set reports.
 */
package app.params;

import android.content.Context;

/**
 * A wrapper around LegacyParameterSource to adapt it to ParameterProvider.
 */
public final class DelegatingParameters extends DefaultParameters {
    /**
     * Built during class initialisation from GlobalParameters.getInstance, so it shares that
     * single instance and its warn-once flag.
     */
    public static final ParameterProvider DEFAULT = new DelegatingParameters(GlobalParameters.getInstance());

    private final LegacyParameterSource delegate;

    /**
     * A null argument falls back to the same GlobalParameters singleton, so delegate is never null
     * after construction.
     */
    public DelegatingParameters(final LegacyParameterSource delegate) {
        // When a null delegate is given, we use GlobalParameters internally.
        this.delegate = null == delegate ? GlobalParameters.getInstance() : delegate;
    }

    @Override
    public String getClientVersion() {
        return delegate.getClientVersion();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public String getDfp() {
        return delegate.getDfp();
    }

    @Override
    public String getHu() {
        return delegate.getHu();
    }

    @Override
    public String getHuBabel() {
        return delegate.getHuBabel();
    }

    @Override
    public String getLang() {
        return delegate.getLang();
    }

    @Override
    public String getMode() {
        return delegate.getMode();
    }

    @Override
    public String getParamKeyPhone() {
        return delegate.getParamKeyPhone();
    }

    @Override
    public String getPlatformId() {
        return delegate.getPlatformId();
    }

    @Override
    public String getQiyiId() {
        return delegate.getQiyiId();
    }

    @Override
    public String getQyIdV2() {
        return delegate.getQyIdV2();
    }

    @Override
    public String getSid() {
        return delegate.getSid();
    }

    @Override
    public String getUid() {
        return delegate.getUid();
    }

    @Override
    public String getP1() {
        return delegate.getP1();
    }

    public LegacyParameterSource getDelegate() {
        return this.delegate;
    }
}
