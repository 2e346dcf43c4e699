/*
 * Supplies the parameter values that a LegacyParameterSource consumer reads. Each getter computes
 * its value on demand from the app context, the passport helpers, the passport module, the
 * fingerprint manager or the language mode. The only state is the S_PI_KEY constant, so every call
 * reflects the current login and device state. Several getters return fixed literals instead of
 * looked-up values.
 */
package com.velreren.video.speaker.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.FingerPrintManager;

import app.params.LegacyParameterSource;
import app.params.ParameterUtils;
import passport.module.PassportModuleHelper;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.LanguageMode;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class FooPingBackContextImpl implements LegacyParameterSource {
    /**
     * Returned by getP1, so the constant and that getter always agree.
     */
    public static final String S_PI_KEY = "2_22_335";


    @Override
    public Context getContext() {
        return QyContext.getAppContext();
    }

    @Override
    public String getPlatformId() {
        return "11";
    }

    @Override
    public String getP1() {
        return S_PI_KEY;
    }

    @Override
    public String getUid() {
        return PassportModuleHelper.getUserId();
    }

    /**
     * The checks run in order and the first match wins. A real-name-verified user yields 3 for SMS
     * login, otherwise 4 for auto login, otherwise 2 in child mode or 1. An unverified user yields
     * 0 when a mobile is bound, otherwise -1.
     */
    @Override
    public String getHu() {
        if (PassportModuleHelper.isRealNameVerified()) {
            if (PassportModuleHelper.isSmsLoginEnabled()) {
                return "3";
            } else if (PassportModuleHelper.isAutoLoginEnabled()) {
                return "4";
            } else {
                return PassportModuleHelper.isChildMode() ? "2" : "1";
            }
        } else if (PassportModuleHelper.isMobileBound()) {
            return "0";
        } else {
            return "-1";
        }
    }

    /**
     * Falls back to -1 when the passport module is not registered or reports a null or empty VIP
     * type string, so this never returns null or an empty string.
     */
    @Override
    public String getHuBabel() {
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passportApi == null) {
            return "-1";
        }
        String vipTypes = passportApi.getAllVipTypes();
        if (TextUtils.isEmpty(vipTypes)) {
            return "-1";
        }
        return vipTypes;
    }

    @Override
    public String getDfp() {
        // Reads only the cached fingerprint, through the application context rather than the
        // caller's.
        return FingerPrintManager.getInstance().getCachedFingerPrint(QyContext.getAppContext());
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    @Override
    public String getQyIdV2() {
        return QyContext.getQiyiIdV2(QyContext.getAppContext());
    }

    /**
     * Not an override, and despite its name it returns ParameterUtils.getSeparator for the app
     * context.
     */
    public String getGpsString() {
        return ParameterUtils.getSeparator(getContext());
    }

    @Override
    public String getSid() {
        return QyContext.getSid(QyContext.getAppContext());
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(QyContext.getAppContext());
    }

    public String getAndroidId() {
        return QyContext.getAndroidId(QyContext.getAppContext());
    }

    public String getImei() {
        return QyContext.getIMEI(QyContext.getAppContext());
    }

    public String getMacAddress() {

        return "";
    }

    @Override
    public String getParamKeyPhone() {
        return AppConstants.param_mkey_phone;
    }

    @Override
    public String getMode() {
        return LanguageMode.getMode();
    }

    @Override
    public String getLang() {
        return "";
    }


}
