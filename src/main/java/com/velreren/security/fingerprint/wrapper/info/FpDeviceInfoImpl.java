/*
 * Supplies the default device and account values for the fingerprint code by delegating to app
 * services. The passport module gives the cookie and user id, QyContext gives the device ids,
 * OaidManager2 gives the OAID and QyContextUtils gives the TV check. The server URL is fixed to
 * DfpServerUrlEnum.DEFAULT.
 */
package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.util.oaid.OaidManager2;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class FpDeviceInfoImpl implements IFingerPrintInfo{

    /**
     * Looked up from ModuleManager on every call rather than cached.
     */
    private IPassportApiV2 getPassportModule(){
        return ModuleManager.getModule("passport",IPassportApiV2.class);
    }

    @Override
    public String getAuthCookie() {
        return getPassportModule().getAuthcookie();
    }

    @Override
    public String getDeviceId(Context context) {
        // The context argument is not used; the id comes from QyContext alone.
        return QyContext.getQiyiId();
    }

    @Override
    public String getUserId() {
        return getPassportModule().getUserId();
    }

    @Override
    public DfpServerUrlEnum getServerUrl() {
        return DfpServerUrlEnum.DEFAULT;
    }

    @Override
    public boolean isTv() {
        return QyContextUtils.isTvDevice();
    }

    @Override
    public String getIqid(Context context) {
        return QyContext.getIQID(context);
    }

    @Override
    public String getOaid(Context context) {
        return OaidManager2.getOaid(context);
    }
}
