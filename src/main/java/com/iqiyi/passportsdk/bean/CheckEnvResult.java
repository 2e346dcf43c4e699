package com.iqiyi.passportsdk.bean;

/**
 * The environment check of a login or verification: the server's security level, the way it
 * asks to verify (auth type) and the token of the check. The same result as the app's
 * CheckEnvResult, under the passport SDK's name.
 */
public class CheckEnvResult extends app.passport.model.CheckEnvResult {

    public int getAuth_type() {
        return getAuthType();
    }
}
