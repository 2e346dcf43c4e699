/*
 * Declares the hooks a lite login page calls out to: page lifecycle events, factories for the
 * presenter, account view, login callback and third-party token holder, and handlers for clicks,
 * activity results, SMS verification and login results. LiteAccountCallbackHolder implements it by
 * forwarding each call to a replaceable delegate and by supplying defaults when none is set, so
 * callers can invoke every method through one shared instance.
 */
package account.litecallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.activity.ActivityResultHandler;
import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;
import app.login.sms.VerifyPhoneFragment;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import passport3.LoginCallback;
import passport3.MultiAccountView;
import passport4.SimpleCallback;

import psdk.theme.PCheckBox;

public interface LiteAccountCallback {

    /**
     * 是否启用该回调函数
     */
    boolean isEnabled();

    // region with LiteAccountActivity lifecycle

    void onActivityAttached(Activity activity);

    void onPageInit(final LiteAccountActivity liteAccountActivity);

    void onPageCreate(final LiteAccountActivity liteAccountActivity, Bundle savedInstanceState);

    void onPageStart(final LiteAccountActivity liteAccountActivity);

    void onPageResume(final LiteAccountActivity liteAccountActivity);

    void onPageDestroy(final LiteAccountActivity liteAccountActivity);

    // endregion

    ActivityResultHandler createPresenter(LiteAccountActivity pbActivity, VerifyPhoneFragment smsFragment);

    void onSmsVerifyResult(LiteAccountActivity pbActivity, int loginResult, SmsVerifyFragment smsFragment);

    /**
     * Takes the base PBActivity rather than LiteAccountActivity, so it can serve any page of that
     * base type; createAccountView does the same.
     */
    void onActivityResult(final PBActivity pbActivity, final int requestCode, final int resultCode, final Intent data);

    void handleViewClick(LiteAccountActivity pbActivity, View view, int requestCode);

    MultiAccountView createAccountView(final PBActivity pbActivity);

    /**
     * Through the holder this and the other factory methods return null when no delegate is set,
     * so callers must accept a null result.
     */
    LoginCallback createLoginCallback(MultiAccountView multiAccountView);

    void handleErrorResult(final LiteAccountActivity pbActivity, final int code, final String error, final String cause);

    /**
     * Through the holder, a missing delegate falls back to a centered or default layout chosen by
     * isCenterView().
     */
    int getLayoutResId(final LiteAccountActivity pbActivity);

    ThirdPartyInfo createTokenHolder(final LiteAccountActivity pbActivity);

    void bindThirdPartyView(LiteAccountActivity pbActivity, View rootView, ThirdPartyLoginPresenter thirdPartyLoginPresenter,
                            SmsLoginFragment fragment);

    ThirdPartyLoginPresenter convertThirdPartyInfo(ThirdPartyInfo tokenHolder);

    void jumpToSmsLogin(LiteAccountActivity liteAccountActivity);

    boolean shouldShowSmsTip(LiteAccountActivity liteAccountActivity);

    PCheckBox findCheckBox(View rootView);

    View findSubView(View parentView);

    void setPhoneCallback(String phoneResult, SimpleCallback callback);

    /**
     * Through the holder the answer is false when no delegate is set, as it is for
     * handleResultCode and shouldShowSmsTip.
     */
    boolean handleLoginResult(boolean isSuccess, LiteAccountActivity pbActivity, SmsVerifyFragment smsFragment);

    boolean handleResultCode(int resultCode, final Context context);

}
