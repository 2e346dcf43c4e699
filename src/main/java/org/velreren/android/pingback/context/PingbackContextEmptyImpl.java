/*
 * Provides a fallback PingbackContext singleton for when no real context is registered. In debug
 * builds most getters throw, so the missing setup shows up at once. In release builds they return
 * empty strings and file one business exception report, tracked by mIsReported. getContext defers
 * to PingbackContextHolder, while getLang and getGpsString return empty strings without throwing
 * or reporting.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * PingbackContext 默认实现接口，对于大部分字段不提供默认值
 */
public final class PingbackContextEmptyImpl implements PingbackContext {

    private static final PingbackContext INSTANCE = new PingbackContextEmptyImpl();

    /**
     * returnEmptyString and getContext both set this flag, so whichever runs first files the only
     * report; it is never reset.
     */
    private boolean mIsReported = false;

    public static PingbackContext getInstance(){
        return INSTANCE;
    }

    private PingbackContextEmptyImpl(){

    }

    private String returnEmptyString(){
        // The debug check comes before reporting, so in debug builds the exception escapes and no
        // report is filed.
        if(PingbackLog.isDebug()){
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if(!mIsReported){
            PingbackBizExceptionUtils.report("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.",100);
            mIsReported = true;
        }

        return "";
    }

    @Override
    public Context getContext() {
        // Unlike the string getters, getContext never throws in debug mode; it only skips the
        // report and still returns the holder's context.
        if(!PingbackLog.isDebug() && !mIsReported){
            PingbackBizExceptionUtils.report("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.",100);
            mIsReported = true;
        }
        return PingbackContextHolder.getContext();
    }

    @Override
    @NonNull
    public String getSid() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getUid() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getQyIdV2() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getHu() {
        return returnEmptyString();
    }

    @Override
    public String getP1() {
        return returnEmptyString();
    }

    @Override
    public String getClientVersion() {
        return returnEmptyString();
    }

    @Override
    public String getPlatformId() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getDfp() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getQiyiId() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getMode() {
        return returnEmptyString();
    }

    @Override
    public String getMacAddress() {
        return returnEmptyString();
    }

    @Override
    public String getAndroidId() {
        return returnEmptyString();
    }

    @Override
    public String getImei() {
        return returnEmptyString();
    }

    /**
     * getLang and getGpsString stay silent, returning the same empty string that
     * PingbackParameters gives when these values are unavailable.
     */
    @Override
    public String getLang() {
        return "";
    }

    @Override
    public String getGpsString() {
        return "";
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return returnEmptyString();
    }
}
