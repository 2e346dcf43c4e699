/*
 * Connects a multi-account view to LoginManager and PL. The presenter forwards user actions, and a
 * nested callback relays LoginManager's answers back to the view. The view is held only through a
 * WeakReference, so results that arrive after the view has been collected are dropped.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.RequestCallback;

import java.lang.ref.WeakReference;

public class MultiAccountPresenter implements IMultiAccountContract.IPresenter {
    private MultiAccoutCurCallback multiAccoutCurCallback;

    /**
     * Leaves the callback null, so switchAccount and isMultiAccount pass null to LoginManager. The
     * other methods do not use the callback.
     */
    public MultiAccountPresenter() {
    }

    public MultiAccountPresenter(IMultiAccountContract.IView view) {
        multiAccoutCurCallback = new MultiAccoutCurCallback(view);
    }

    /**
     * Logs out first, so the current session is cleared before the login with the given authcookie
     * starts.
     */
    @Override
    public void loginbyAuth(String authcookie, RequestCallback callback) {
        PL.logout();
        PL.loginByAuth(authcookie, callback);
    }

    @Override
    public void switchAccount(String token) {
        LoginManager.getInstance().switchAccount(token, multiAccoutCurCallback);
    }

    @Override
    public void verifyLogin(String areaCode, String phone, String smsCode, String token, ICallback callback) {
        LoginManager.getInstance().verifyLogin(areaCode, phone, smsCode, token, callback);
    }

    @Override
    public void disableTip() {
        LoginManager.getInstance().disableTip();
    }

    /**
     * The answer arrives asynchronously through onSatisfyMultiAccount, which makes the view show
     * its selection box.
     */
    @Override
    public void isMultiAccount() {
        LoginManager.getInstance().isSatisfyMultiAccount(multiAccoutCurCallback);
    }

    /**
     * The weak reference lets the view be garbage-collected while a request is in flight. Each
     * callback method checks the reference and does nothing once the view is gone.
     */
    public static class MultiAccoutCurCallback implements IMultiAccountContract.MultiAccountCallback {
        WeakReference<IMultiAccountContract.IView> viewRef;

        private MultiAccoutCurCallback(IMultiAccountContract.IView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSatisfyMultiAccount(MultiAccountResult accountResult) {
            if (viewRef.get()!=null){
                viewRef.get().popSelectBox(accountResult);
            }
        }

        @Override
        public void onSwitchLogin(String authcookie, String areaCode, String phone) {
            if (viewRef.get()!=null){
                viewRef.get().onSwitchLogin(authcookie, areaCode, phone);
            }
        }
    }
}
