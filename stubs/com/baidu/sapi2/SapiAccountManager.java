// Stand-in for the third-party sign-in SDK's account manager: no session, nobody is signed in.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return null;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    public void logout() {
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
