/*
 * Provides a debug screen for passport features. A grid of nine labelled entries each run one
 * action, such as opening the account page, opening a request log, copying a link, clearing stored
 * data after a confirm dialog, a sub-account login or logout, and a top button either shows the
 * current user or opens login. onCreate builds the views and starts a UserTracker that redraws the
 * button whenever the user changes. It then refreshes user info followed by the auth cookie, calls
 * PBModules.getFingerPrint and starts InterflowSdk.silentLogin, and onDestroy stops the tracker.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.psdk.base.utils.PBModules;

import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.util.GameDemo;
import org.velreren.android.video.ui.account.util.PassportApiTest;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;

public class PassportTestActivity extends Activity {

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    private UserTracker userTracker;

    private Button bt_login;
    private GridView gv_main;

    /**
     * Lets the anonymous listeners below refer to this activity without writing
     * PassportTestActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

    private void initView() {
        // Labels are indexed by grid position, and the switch in onItemClick relies on the same
        // order. Adding an entry therefore means growing the array and adding a matching case.
        String[] array = new String[9];
        array[0] = "换肤";
        array[1] = "账号与安全页";
        array[2] = "最近的passport接口log";
        array[3] = "wiki";
        array[4] = "清除主设备";
        array[5] = "清除每日续租上限";
        array[6] = "清除实名验证手机";
        array[7] = "亚账号登录";
        array[8] = "退登";
        bt_login = (Button) findViewById(com.iqiyi.psdk.exui.R.id.bt_login);
        gv_main = (GridView) findViewById(com.iqiyi.psdk.exui.R.id.gv_main);

        gv_main.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, array));
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://换肤
                        break;
                    case 1:
                        // Opens the account page with 0, while the logged-out button below passes
                        // 1 to the same helper.
                        PassportHelper.toAccountActivity(getActivity(), 0, false, -1);
                        break;
                    case 2:
                        Intent i = new Intent();
                        // The target activity is named by a string, so if that class is missing,
                        // the error appears only when this entry is tapped.
                        i.setClassName(getPackageName(), "org.velreren.android.video.activitys.SearchLogActivity");
                        i.putExtra("text", PassportTestActivity.class.getName());
                        startActivity(i);
                        break;
                    case 3:
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        String url = "http://wiki.example/pages/viewpage.action?pageId=74089992";
                        cm.setPrimaryClip(ClipData.newPlainText(null, url));
                        PToast.toast(getActivity(), "已复制:" + url);
                        break;
                    case 4:
                        // The clearing actions in entries 4 to 6 run only after "y" is chosen in
                        // the confirm dialog, and "n" is given a null listener.
                        ConfirmDialog.show(getActivity(), "really?", "y", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportApiTest.delMdevice();
                                    }
                                }, "n",
                                null);
                        break;
                    case 5:
                        ConfirmDialog.show(getActivity(), "really?", "y", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String _id = PassportUtil.getUserId();
                                        // Removes a key built from the current user id, so only
                                        // that user's renewal record is cleared. For example, user
                                        // id 42 gives the key Last_RenewAuthcookie_Time_42.
                                        PL.basecore().removeKeyValue(
                                                "Last_RenewAuthcookie_Time_" + _id,
                                                "com.iqiyi.passportsdk.SharedPreferences");
                                    }
                                }, "n",
                                null);
                        break;
                    case 6:
                        ConfirmDialog.show(getActivity(), "really?", "y", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportApiTest.clear_verify_phone();
                                    }
                                }, "n", null);
                        break;
                    case 7:
                        GameDemo.subLogin();
                        break;
                    case 8:
                        PL.logout();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void renewAuthcookie() {
        // Called only after authAndUpdateUserInfo succeeds. A failure opens the re-login guide
        // with the returned code and reason, while success and network errors do nothing.
        PL.renewAuthcookie(PassportUtil.getAuthcookie(), new RequestCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String reason) {
                GuideReLoginActivity.show(getActivity(), reason, code);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void updateUI(final UserInfo currentUser) {
        if (PL.isLogin()) {
            bt_login.setText("查看用户信息");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentUser is captured when this listener is set, so the info shown changes
                    // only when updateUI runs again from the tracker callback.
                    ConfirmDialog.show(getActivity(), currentUser.toString(), null, "");
                }
            });
        } else {
            bt_login.setText("未登录");
            bt_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportHelper.toAccountActivity(getActivity(), 1, false, -1);
                }
            });
        }
    }

    private void updateUserInfo() {
        // First step of the chain: on success it calls renewAuthcookie, and on failure it shows
        // the same re-login guide as that method.
        PL.authAndUpdateUserInfo(new RequestCallback() {
            @Override public void onSuccess() {
                renewAuthcookie();
            }

            @Override
            public void onFailed(String code, String reason) {
                GuideReLoginActivity.show(getActivity(), reason, code);
            }

            @Override public void onNetworkError() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.iqiyi.psdk.exui.R.layout.psdk_activity_test_passport);

        initView();

        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {
                // Each user change rebuilds the login button's text and click action.
                updateUI(newUser);
            }
        };
        // Draws the button once here from PL.user(). Later redraws come from the tracker callback.
        updateUI(PL.user());
        updateUserInfo();
        PBModules.getFingerPrint();

        InterflowSdk.silentLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in onCreate so that it no longer calls updateUI on this
        // destroyed activity's views.
        userTracker.stopTracking();
    }
}
