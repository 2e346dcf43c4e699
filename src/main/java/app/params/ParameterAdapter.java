/*
 * Works the reverse way to DelegatingParameters: wraps a ParameterProvider so it can be passed
 * where a LegacyParameterSource is expected, forwarding each legacy getter to it unchanged.
 */
package app.params;

import android.content.Context;

/**
 * Expose a "ParameterProvider" as LegacyParameterSource so it can be used in old pieces of code.
 *
 */
public final class ParameterAdapter implements LegacyParameterSource {
    private final ParameterProvider delegate;

    /**
     * Rejects a DelegatingParameters, whose values already come from a legacy source, so a legacy
     * source is never wrapped back into another one; any other provider is stored as given.
     */
    public ParameterAdapter(final ParameterProvider delegate) {
        if (delegate instanceof DelegatingParameters) {
            throw new IllegalArgumentException("Do not delegate this to GlobalParameterWithPingbackContext");
        }
        this.delegate = delegate;
    }

    @Override
    public String getClientVersion() {
        return delegate.getClientVersion();
    }

    @Override
    public Context getContext() {
        // Nothing is cached: each call, this one included, goes to the provider, so changes there
        // show up at once.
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
    public String getP1() {
        return delegate.getP1();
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
}
