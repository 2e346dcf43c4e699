// The host's holder of the third-party sign-in SDK session, written from its callers (GphoneSdkLogin); the SDK is a stand-in that signs nobody in.
package com.velreren.video.passport;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/** Starts the third-party sign-in SDK and keeps the session that another process hands over. */
final class BaiduSapi {
    private static SapiAccount session;

    private BaiduSapi() {
    }

    /** The stand-in SDK has nothing to start. */
    static void init() {
    }

    static void setSession(SapiAccount account) {
        session = account;
    }

    static SapiAccount getSession() {
        return session != null ? session : SapiAccountManager.getInstance().getSession();
    }
}
