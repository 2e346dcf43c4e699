/*
 * Holds process-wide login-flow state in a lazily created singleton. The state is the success
 * listener, a secondary environment-check result, and three tags that the pingback code reads as
 * s2, s3 and s4. Setters store values as given, and the tag getters substitute defaults for null
 * or empty tags.
 */
package com.iqiyi.psdk.base.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;

public class PBLoginFlow {

    /**
     * The holder class defers creating the instance until get() is first called, relying on class
     * initialization to construct it once.
     */
    private static class SingletonHolder {
        private static PBLoginFlow instance = new PBLoginFlow();
    }

    private OnLoginSuccessListener onLoginSuccessListener;
    private String sourceTag;
    private String entryTag;
    private String statusTag;
    private CheckEnvResult secondaryCheckEnvResult;

    private PBLoginFlow() {
    }

    public static PBLoginFlow get() {
        return PBLoginFlow.SingletonHolder.instance;
    }

    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return onLoginSuccessListener;
    }

    public String getS2() {
        // A null or empty tag reads as "other"; s3 and s4 fall back to "unknow" instead.
        return TextUtils.isEmpty(sourceTag) ? "other" : sourceTag;
    }

    public String getS3(){
        return TextUtils.isEmpty(entryTag) ? "unknow" : entryTag;
    }

    public String getS4() {
        return TextUtils.isEmpty(statusTag) ? "unknow" : statusTag;
    }

    public CheckEnvResult getSecondaryCheckEnvResult() {
        return secondaryCheckEnvResult;
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        this.onLoginSuccessListener = onLoginSuccessListener;
    }

    public void setS2(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setS3(String entryTag){
        this.entryTag = entryTag;
    }

    public void setS4(String statusTag) {
        this.statusTag = statusTag;
    }

    public void setSecondaryCheckEnvResult(CheckEnvResult secondaryCheckEnvResult) {
        this.secondaryCheckEnvResult = secondaryCheckEnvResult;
    }
}
