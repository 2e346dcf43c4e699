/*
 * Installs host-supplied storage, async posting, logging and device info into static holders of
 * the fingerprint SDK through one eager singleton. setFpConfig first keeps the application
 * context, then copies each part of an FpConfigure. Storage, scheduler and logger may change on
 * every call. Device info is taken only once, guarded by FingerPrintState.isInit, together with
 * the server URL and a SensitiveApi.init call. Failures are logged, not thrown.
 */
package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.utils.SensitiveApi;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import androidx.annotation.Keep;

import fingerprint.sdk.app.context.AppContextHolder;

import fingerprint.storage.FingerPrintSpHelper;

import scheduler.AsyncPostHolder;

import state.FingerPrintState;

import settings.FingerPrintConfig;

/***
 *  设置针对sdk提供的一些 方法 和 配置
 */
@Keep
public class FingerPrintDelegate {

    public static final FingerPrintDelegate ourInstance = new FingerPrintDelegate();

    public static FingerPrintDelegate getInstance() {
        return ourInstance;
    }

    /**
     * 把配置类 和 方法类 传递给 sdk内
     */
    public void setFpConfig(Context context, FpConfigure fpConfigure) {
        // A Throwable anywhere below is logged, and any steps finished before it stay applied.
        try {
            AppContextHolder.context = context.getApplicationContext();
            if (fpConfigure != null) {
                // 设置 sp。
                IFingerPrintSp sp = fpConfigure.getFingerPrintSp();
                // A null part leaves the holder's current value in place. The sp, asyncPost and log
                // holders can be replaced on later calls, unlike device info.
                if (sp != null) {
                    FingerPrintSpHelper.sp = sp;
                }

                // 设置 异步
                IFingerPrintAsyncPost asyncPost = fpConfigure.getAsyncPost();
                if (asyncPost != null) {
                    AsyncPostHolder.asyncPost = asyncPost;
                }

                // 设置 日志
                FpDebugLog.setFpLog(fpConfigure.getFingerPrintLog());

                IFingerPrintInfo fpDeviceInfo = fpConfigure.getDeviceInfo();
                if (fpDeviceInfo != null) {
                    // Later calls that carry device info only log, even if that info differs from
                    // the first.
                    if (FingerPrintState.isInit) {
                        FpDebugLog.log("请勿多次初始化 Do not initialize multiple times");
                    } else {
                        // Set first, so if a later step throws, the flag stays true and no later
                        // call retries.
                        FingerPrintState.isInit = true;

                        DfpServerUrlEnum serverUrl = DfpServerUrlEnum.DEFAULT;
                        // If getServerUrl returns null or throws, DEFAULT stays in place.
                        try {
                            if(fpDeviceInfo.getServerUrl() != null) {
                                serverUrl = fpDeviceInfo.getServerUrl();
                            }
                        } catch(Throwable e) {
                            FpDebugLog.log(e);
                        }

                        FingerPrintConfig.serverUrl = serverUrl;

                        FingerPrintState.params = fpDeviceInfo;
                        SensitiveApi.init();
                    }
                }
            }
        } catch (Throwable e) {
            FpDebugLog.log(e);
        }
    }
}
