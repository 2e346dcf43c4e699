/*
 * Abstract base for the deprecated legacy source, with fixed defaults: vip type "-1", area "", sid
 * and client version from the global app context, and the ContextHolder context. p1 and platformId
 * start as empty strings and return whatever their setters last stored; the remaining getters are
 * left to subclasses.
 */
package app.params;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Default behaviours of legacy parameter source.
 */
@Deprecated
public abstract class LegacyParameters implements LegacyParameterSource {
    private String p1 = "";
    private String platformId = "";

    public void setP1(final String p1) {
        this.p1 = p1;
    }

    public void setPlatformId(final String platformId) {
        this.platformId = platformId;
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(QyContext.getAppContext());
    }

    @Override    public Context getContext() {
        return ContextHolder.getContext();
    }

    @Override
    public String getHu() {
        return "-1";
    }

    @Override
    public String getHuBabel() {
        return getHu();  // default to getHu()
    }

    @Override
    public String getLang() {
        return "";
    }

    @Override
    public String getP1() {
        return p1;
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }
}
