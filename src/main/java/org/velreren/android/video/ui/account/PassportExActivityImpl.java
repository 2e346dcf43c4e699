/*
 * Implements the account activity's behaviour on top of the passport SDK. It registers the
 * activity's page classes, opens the phone-number page in one of two modes, and reads the launch
 * intent in two ways: an app-link path "/login" carrying a cburl, and an interflow extra. When the
 * user is already logged in, it goes straight to the authorization screen. Otherwise it stores a
 * listener on LoginFlow that performs the next step after login succeeds. The authorization result
 * returns through onActivityResult, which clears the pending call held by LoginFlow, and
 * openMainDevicePage fetches device info asynchronously before it shows the primary-device page.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.utils.PToast;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.video.ui.account.editinfo.PhoneEditPersonalInfoUI;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.mdevice.PhoneAccountProtectUI;
import org.velreren.android.video.ui.account.mdevice.PhoneNumberUI;
import org.velreren.android.video.ui.account.mdevice.PhonePrimaryDeviceUI;
import org.velreren.android.video.ui.account.mdevice.PhoneTrustDeviceUI;
import org.velreren.android.video.ui.account.mdevice.PhoneUnderLoginUI;
import org.velreren.android.video.ui.account.register.PhoneNumberChangeUI;
import org.velreren.android.video.ui.account.sns.BaiduLoginUI;
import org.velreren.android.video.ui.account.verify.PhoneVerifyPhoneNum;

public class PassportExActivityImpl extends PassportExActivityAbs {

    public PassportExActivityImpl(PhoneAccountActivity activity) {
        mActivity = activity;
    }

    @Override
    public void openPhoneNumberH5Page() {
        // Pre-fills the page with the stored area code and phone number. This method and
        // openChangePhonePage differ only in page_action_vcode, which is 4 here and 5 there.
        Bundle params = new Bundle();
        params.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
        params.putString("phoneNumber", PassportUtil.getUserPhone());
        params.putInt("page_action_vcode", 4);
        mActivity.openUIPage(UiId.PHONENUMBER.ordinal(), params);
    }

    @Override
    public void openChangePhonePage() {
        Bundle params = new Bundle();
        params.putString("areaCode", PassportUtil.getUserPhoneAreaCode());
        params.putString("phoneNumber", PassportUtil.getUserPhone());
        params.putInt("page_action_vcode", 5);
        mActivity.openUIPage(UiId.PHONENUMBER.ordinal(), params);
    }

    @Override
    public void initUiMap() {
        // Pages are keyed by UiId ordinals, and the same ordinal is used when a page is opened, as
        // in the two methods above.
        mActivity.registerUIPage(UiId.BAIDU_LOGIN.ordinal(), BaiduLoginUI.class);
        mActivity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginUI.class);
        mActivity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PhonePrimaryDeviceUI.class);
        mActivity.registerUIPage(UiId.PHONENUMBER.ordinal(), PhoneNumberUI.class);
        mActivity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
        mActivity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), PhoneNumberChangeUI.class);
        mActivity.registerUIPage(UiId.ACCOUNT_PROTECT.ordinal(), PhoneAccountProtectUI.class);
        mActivity.registerUIPage(UiId.TRUST_DEVICE.ordinal(), PhoneTrustDeviceUI.class);
        mActivity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), PhoneVerifyPhoneNum.class);
    }

    @Override
    public void finish() {
        // Acts only when getUriAciton marked the launch as an app link. If this activity's task
        // holds a single activity, the app's own deep-link URI is started in a new task before the
        // activity closes.
        if (isFromAppLinks) {
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 99 running tasks and scans them for the task whose id matches this
            // activity's task.
            List<ActivityManager.RunningTaskInfo> running_task_info = activityManager.getRunningTasks(99);
            Iterator<ActivityManager.RunningTaskInfo> i = running_task_info.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningTaskInfo task = i.next();
                if (task.id == mActivity.getTaskId()) {
                    if (task.numActivities == 1) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("qiyimobile://self/res.madeindexpage"));
                        // setPackage keeps the URI from resolving to an activity in another app.
                        intent.setPackage(mActivity.getPackageName());
                        mActivity.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the authorization screen that getUriAciton
        // started. Other request codes and cancellations fall through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUTHORIZATION) {
            AuthorizationCall call = LoginFlow.get().getAuthorizationCall();
            // Action 1 is the webview action set in getUriAciton, and its data is the cburl to
            // open.
            if (call != null && call.action == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "webview");
                bundle.putString("title", null);
                bundle.putString("url", call.data);
                PL.client().clientAction(bundle);
            }
            // The pending call is cleared whatever its action, so a later result cannot act on it
            // again.
            LoginFlow.get().setAuthorizationCall(null);
            mActivity.finish(0, 0);
        }
    }

    @Override
    public int getUriAciton(Intent intent) {
        Uri uri = intent.getData();
        // Example: a launch URI with path "/login" and query cburl=X, when logged in, stores an
        // AuthorizationCall with action 1 and data X, starts AuthorizationActivity for
        // REQUEST_CODE_AUTHORIZATION and returns IF_ACTION_LOGIN. When logged out, it only
        // registers a listener and returns IF_ACTION_UNLOGIN.
        if (uri != null && "/login".equals(uri.getPath())) {
            //access from appLinks
            isFromAppLinks = true;

            String cburl = uri.getQueryParameter("cburl");
            // A "/login" path with an empty or missing cburl still marks the launch as an app link
            // but returns IF_ACTION_OFF.
            if (!TextUtils.isEmpty(cburl)) {
                if (PL.isLogin()) {
                    final AuthorizationCall authorizationCall = new AuthorizationCall();
                    authorizationCall.action = 1;//webview
                    authorizationCall.data = cburl;
                    // The call is stored on LoginFlow as well as in the intent because
                    // onActivityResult reads it back from LoginFlow.
                    LoginFlow.get().setAuthorizationCall(authorizationCall);
                    Intent i = new Intent(mActivity, AuthorizationActivity.class);
                    i.putExtra("INTENT_LOGINCALL", authorizationCall);
                    mActivity.startActivityForResult(i, REQUEST_CODE_AUTHORIZATION);
                    return IF_ACTION_LOGIN;
                } else {
                    LoginFlow.get().setOnLoginSuccessListener(new Jump2WebviewWhenLogin(cburl));
                    return IF_ACTION_UNLOGIN;
                }
            }
        }
        return IF_ACTION_OFF;
    }

    @Override
    public int getInterflowAciton(Intent intent) {
        if (LoginUISession.getInstance().hasAndSetInterflowExtra(intent)) {
            final Jump2AuthorizationWhenLogin l = new Jump2AuthorizationWhenLogin();
            // When logged in, the authorization screen is launched at once and this activity
            // closes. When logged out, the same listener waits on LoginFlow and runs after login
            // succeeds.
            if (PL.isLogin()) {
                l.onLoginSuccess();
                mActivity.finish(0, 0);
                return IF_ACTION_LOGIN;
            } else {
                LoginFlow.get().setOnLoginSuccessListener(l);
                return IF_ACTION_UNLOGIN;
            }
        } else {
            return IF_ACTION_OFF;
        }
    }

    @Override
    public void openMainDevicePage() {
        // The page and the toast receive the activity through this reference once the network call
        // returns.
        final WeakReference<PhoneAccountActivity> reference = new WeakReference<>(mActivity);

        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo info) {
                // A null payload is treated the same as a network failure.
                if (info == null) {
                    onFailed(null);
                } else {
                    // The info is cached first, and the page then reads it back from MdeviceCache.
                    MdeviceCache.get().setMdeviceInfo(info);
                    mActivity.dismissLoadingBar();
                    PhonePrimaryDeviceUI.toPrimaryDeviceUI(reference.get(), MdeviceCache.get().getMdeviceInfo());
                }
            }

            @Override
            public void onFailed(Object error) {
                mActivity.dismissLoadingBar();
                PToast.toast(reference.get(), R.string.psdk_tips_network_fail_and_try);
                // After a failure the activity closes once the toast is shown.
                mActivity.finish();
            }
        });
    }

    /**
     * Starts AuthorizationActivity from PL.app() with FLAG_ACTIVITY_NEW_TASK, using action 3. The
     * data is the package name that LoginUISession holds when login succeeds, not the one it held
     * when this listener was created.
     */
    private static class Jump2AuthorizationWhenLogin extends OnLoginSuccessListener {

        @Override
        public void onLoginSuccess() {
            AuthorizationCall call = new AuthorizationCall();
            call.action = 3;
            call.data = LoginUISession.getInstance().packageName;
            Intent i = new Intent();
            i.setClassName(PL.app().getPackageName(), AuthorizationActivity.class.getName());
            i.putExtra("INTENT_LOGINCALL", call);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PL.app().startActivity(i);
        }
    }

    /**
     * Keeps the cburl from the app-link launch and, once login succeeds, opens it through the same
     * webview client action that onActivityResult uses.
     */
    private static class Jump2WebviewWhenLogin extends OnLoginSuccessListener {
        private String cburl;

        public Jump2WebviewWhenLogin(String cburl) {
            this.cburl = cburl;
        }

        @Override
        public void onLoginSuccess() {
            Bundle b = new Bundle();
            b.putString("action", "webview");
            b.putString("title", null);
            b.putString("url", cburl);
            PL.client().clientAction(b);
        }
    }

}
