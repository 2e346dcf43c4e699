// Stand-in for the third-party sign-in SDK's result listener of its login page.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);
}
