/*
 * Base ParameterProvider whose getters return fallbacks: empty strings for most values, "-1" for
 * vip type, and client version and sid taken from the global app context. getContext returns
 * whatever ContextHolder holds, which is null until something sets it. Subclasses override only
 * the values they can supply.
 */
package app.params;

import android.content.Context;

import org.velreren.context.QyContext;

public abstract class DefaultParameters implements ParameterProvider {
    protected DefaultParameters() {
        // Prevent from being created externally but allow subclassing.
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(QyContext.getAppContext());
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getFkey2() {
        return "";
    }

    @Override
    public String getFoldStatus2() {
        return "";
    }

    @Override
    public String getFontMode() {
        return "";
    }

    @Override
    public Context getContext() {
        return ContextHolder.getContext();
    }

    @Override
    public String getHu() {
        return "-1";
    }

    @Override
    public String getHuBabel() {
        // Calls getHu virtually, so a subclass that overrides only getHu also changes this result.
        return getHu();  // default to getHu()
    }

    @Override
    public String getHuiduVersion() {
        return "";
    }

    @Override
    public String getPlatformId() {
        return "";
    }

    @Override
    public String getLang() {
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public String getParamKeyPhone() {
        return "";
    }

    @Override
    public String getQyIdV2() {
        return "";
    }

    @Override
    public String getScreenType() {
        return "";
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getUid() {
        return "";
    }
}
