/*
 * Supplies the baseline app's PingbackContext values by delegating each getter to QyContext,
 * PingbackParameters or AppConstants. The class holds no fields, so each call reads the current
 * state again. Getters that need a Context get it through getContext.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

/**
 * PingbackContext接口的baseline实现，获取相关的baseline特有的一些业务参数
 */
public class PingbackContextBaselineImpl implements PingbackContext {

    @Override
    public String getAndroidId() {
        return PingbackParameters.getAndroidId(getContext());
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(getContext());
    }

    @NonNull
    @Override
    public Context getContext() {
        // Returns the static app context held by QyContext; getters that pass it on get whatever
        // that field holds at call time.
        return QyContext.sAppContext;
    }

    @Override
    public String getDfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    public String getGpsString() {
        return PingbackParameters.getGpsString(getContext());
    }

    @Override
    public String getHu() {
        return PingbackParameters.getHu();
    }

    @Override
    public String getImei() {
        return PingbackParameters.getImei(getContext());
    }

    @Override
    public String getLang() {
        return PingbackParameters.getLang(getContext());
    }

    @Override
    public String getMacAddress() {
        return QyContext.getMacAddress(getContext());
    }

    @Override
    public String getMode() {
        // Maps to the mod parameter; getMod turns a missing mode into an empty string rather than
        // null.
        return PingbackParameters.getMod();
    }

    @Override
    public String getP1() {
        return PingbackParameters.getP1(getContext());
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return AppConstants.param_mkey_phone;
    }

    @Override
    public String getPlatformId() {
        // Unlike the other getters, the platform id is a fixed string and reads no app state.
        return "10";
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId();
    }

    @Override
    public String getQyIdV2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getUid() {
        return PingbackParameters.getUid();
    }
}
