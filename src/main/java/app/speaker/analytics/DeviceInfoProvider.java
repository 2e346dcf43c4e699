/*
 * Supplies the device, user and app values the pingback layer asks for by overriding
 * DefaultParameters getters. Most getters delegate to PingbackParamProvider or QyContextUtils,
 * passing the application context from QyContext; getHu defers to the base class and a few return
 * constants.
 */
package app.speaker.analytics;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

import app.pingback2.PingbackParamProvider;
import app.params.DefaultParameters;

public class DeviceInfoProvider extends DefaultParameters {
    @Override
    public String getQyIdV2() {
        return PingbackParamProvider.getQiyiIdV2(QyContext.getAppContext());
    }

    @Override
    public String getParamKeyPhone() {
        return PingbackParamProvider.getMkeyPhone();
    }

    @Override
    public String getSid() {
        return PingbackParamProvider.getSidString(QyContext.getAppContext());
    }

    @Override
    public String getDfp() {
        return PingbackParamProvider.getDfp(QyContext.getAppContext());
    }

    @Override
    public String getMode() {
        return PingbackParamProvider.getAreaMode();
    }

    @Override
    public Context getContext() {
        return QyContext.getAppContext();
    }

    @Override
    public String getHu() {
        // Returns whatever DefaultParameters provides.
        return super.getHu();
    }

    @Override
    public String getHuBabel() {
        return PingbackParamProvider.getVipTypes();
    }

    @Override
    public String getPlatformId() {
        return QyContextUtils.getPlatformId(QyContext.getAppContext());
    }

    @Override
    public String getQiyiId() {
        return PingbackParamProvider.getQiyiId(QyContext.getAppContext());
    }

    /**
     * The user id comes from getUuidOrZero.
     */
    @Override
    public String getUid() {
        return PingbackParamProvider.getUuidOrZero();
    }

    /**
     * Fixed platform code sent with every pingback, unlike the platform id, which is looked up
     * from the context.
     */
    @Override
    public String getPlatformCode() {
        return "2_22_335";
    }

    @Override
    public String getLang() {
        // Language is fixed, not read from the device locale.
        return "zh_CN";
    }

    @Override
    public String getClientVersion() {
        return PingbackParamProvider.getClientVersion(QyContext.getAppContext());
    }
}
