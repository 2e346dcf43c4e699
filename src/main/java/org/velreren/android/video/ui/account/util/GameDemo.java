/*
 * Provides static entry points for single sign-on through InterflowSdk. sso first checks
 * isIqiyiSupport, then requests user info. If that info reports a logged-in user, it fetches an
 * interflow token and calls opt_login with it, reporting the result by toast. A user who is not
 * logged in, an unsupported check, or a failed registration each open PhoneAccountActivity.
 * subLogin fires PassportExtraApi.subLogin and ignores the result.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class GameDemo {
    /**
     * A private constructor keeps the class static-only.
     */
    private GameDemo() {
        // 工具类
    }

    /**
     * registerWhenFail allows at most one retry, because the retry passes false. Trace: sso(true)
     * fails, registration succeeds, sso(false) fails again, and that second failure ends with no
     * message and no page.
     */
    public static void sso(final boolean registerWhenFail, final Activity activity) {
        if (InterflowSdk.isIqiyiSupport(PL.app())) {
            InterflowSdk.getIqiyiUserInfo(new GetIqiyiUserInfoCallback() {

                @Override
                public void onGetIqiyiUserInfo(Bundle bundle) {
                    // The login flag is read from the bundle key KEY_INFO_ISLOGIN; a missing key
                    // reads as false and takes the account-page branch.
                    if (bundle.getBoolean("KEY_INFO_ISLOGIN")) {
                        InterflowSdk.getInterflowToken(new GetInterflowTokenCallback() {

                            @Override
                            public void onGetInterflowToken(String token) {
                                // The token goes straight to opt_login, and its success, network
                                // error and failure are each shown only as a toast.
                                InterflowApi.opt_login(token, new RequestCallback() {

                                    @Override
                                    public void onSuccess() {
                                        PToast.toast(activity, activity.getString(R.string.psdk_login_success));
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        PToast.toast(activity, activity.getString(R.string.psdk_net_err));
                                    }

                                    @Override
                                    public void onFailed(String rec, String rtf) {
                                        PToast.toast(activity, activity.getString(R.string.psdk_login_failure));
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                PToast.toast(activity, activity.getString(R.string.psdk_net_err));
                            }
                        });
                    } else {
                        activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
                    }
                }

                @Override
                public void onFail() {
                    // With retries disabled, a failed user-info request ends silently.
                    if (registerWhenFail) {
                        InterflowSdk.gameRegisterSign(new GameRegisterSignCallback() {

                            @Override
                            public void onSuccess() {
                                sso(false, activity);
                            }

                            @Override
                            public void onFail(String reason) {
                                activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
                            }
                        });
                    }
                }
            });
        } else {
            activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
        }
    }

    public static void subLogin() {
        // Both callbacks are empty, so the response and any error are discarded.
        PassportExtraApi.subLogin(new ICallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }
}
