/*
 * Shows a quick re-login page for a returning user, offering the third-party account type they
 * logged in with last. onViewCreated binds the views. setLastInfo then fills in the stored avatar
 * and account name, picks a login way from the saved last-login value, and stores a byte constant
 * as the submit row's tag. A tap on that row runs reSnsLogin, which reads the tag back and hands
 * the login to OtherWayView. When no usable way is found, the page replaces itself with the SMS
 * login page; activity results and teardown are forwarded to OtherWayView.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.iqiyi.psdk.base.PB;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LoginByResnsUI extends AccountBaseUIPage {
    public static final String PAGE_TAG = "LoginByResnsUI";
    private PDraweeView avatar;
    private TextView tv_relogin_name;
    private TextView tv_submit;
    private View rl_submit;

    /**
     * Tag values that setLastInfo stores on rl_submit and reSnsLogin reads back; they are only
     * ever compared against each other.
     */
    private static final byte TAG_WX = 1;
    private static final byte TAG_QQ = 2;
    private static final byte TAG_WB = 3;
    private static final byte TAG_BD = 4;

    private OtherWayView other_way_view;

    @Override
    protected int getContentLayoutId() {
        // The page tag is registered with LoginFlow as a side effect whenever the layout id is
        // requested.
        LoginFlow.get().setPageTag(PAGE_TAG);
        return R.layout.psdk_login_resns;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the page becomes visible again, the top-right button is set up afresh.
            initTopRightButton();
        }
    }

    @Override
    protected String getRpage() {
        return "re_sns_login";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        // includeView must be stored before initView, which looks up every child view through it.
        // setLastInfo then relies on the views and other_way_view that initView assigns, so the
        // order of these calls matters.
        this.includeView = includeView;
        initView();
        setLastInfo();
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), getRpage());
        onUICreated();
        // checkFingerLogin casts the activity to PhoneAccountActivity, so this page only works
        // when hosted by one.
        checkFingerLogin(mActivity);
    }

    public void initView() {
        TextView protocolTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, protocolTv);

        avatar = (PDraweeView) includeView.findViewById(R.id.phone_avatar_icon);
        tv_relogin_name = (TextView) includeView.findViewById(R.id.tv_relogin_name);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        rl_submit = includeView.findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSnsLogin();
            }
        });
        other_way_view = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        other_way_view.setFragment(this);
        initTopRightButton();
    }


    private void reSnsLogin() {
        // The tag is a boxed Byte when setLastInfo picked a way. If it never set one because the
        // page went to SMS login, the tag is null, the instanceof check fails and the tap does
        // nothing.
        Object data = rl_submit.getTag();
        if (data instanceof Byte) {
            switch ((Byte) data) {
                case TAG_BD:
                    other_way_view.doBaiduLogin(mActivity);
                    break;
                case TAG_QQ:
                    other_way_view.doQQLogin(mActivity);
                    break;
                case TAG_WB:
                    other_way_view.doWeiboLogin(mActivity);
                    break;
                case TAG_WX:
                    other_way_view.doWeixinLogin(mActivity, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置个人信息
     */
    private void setLastInfo() {
        UserInfo user = PB.user();
        //设置头像
        if (!PsdkUtils.isEmpty(user.getLastIcon())) {
            // A stored icon string is parsed as a URI; an empty one falls back to the default
            // avatar drawable.
            avatar.setImageURI(Uri.parse(user.getLastIcon()));
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        //设置用户昵称
        tv_relogin_name.setText(user.getUserAccount());

        String lastLoginWay = UserBehavior.getLastLoginWay();

        boolean goSmsLogin = false;
        if (PsdkUtils.isNotEmpty(lastLoginWay)) {
            // A value that is not an integer leaves lastLoginTag at 0, which has no case and so
            // falls through to SMS login.
            int lastLoginTag = 0;
            try {
                lastLoginTag = Integer.parseInt(lastLoginWay);
            } catch (Exception e) {
            }

            // Each case maps a stored last-login code to a way: 4 to QQ, 29 to Weixin, 2 to Weibo,
            // 1 to Baidu. For example, "29" parses to 29; if other_way_view.showWeixin(false)
            // returns true, the row is tagged TAG_WX and labelled for Weixin, otherwise goSmsLogin
            // is set.
            switch (lastLoginTag) {
                case 4:
                    if (other_way_view.showQQ()) {
                        rl_submit.setTag(TAG_QQ);
                        tv_submit.setText(R.string.psdk_resns_qq);
                        tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    } else {
                        goSmsLogin = true;
                    }
                    break;
                case 29:
                    if (other_way_view.showWeixin(false)) {
                        rl_submit.setTag(TAG_WX);
                        tv_submit.setText(R.string.psdk_resns_wx);
                        tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    } else {
                        goSmsLogin = true;
                    }
                    break;
                case 2:
                    if (other_way_view.showWeibo()) {
                        rl_submit.setTag(TAG_WB);
                        tv_submit.setText(R.string.psdk_resns_wb);
                        tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wb, 0, 0, 0);
                    } else {
                        goSmsLogin = true;
                    }
                    break;
                case 1:
                    // Unlike the other cases, Baidu is chosen without asking other_way_view
                    // whether it can be shown.
                    rl_submit.setTag(TAG_BD);
                    tv_submit.setText(R.string.psdk_resns_bd);
                    tv_submit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_bd, 0, 0, 0);
                    break;
                default:
                    goSmsLogin = true;
                    break;
            }
        } else {
            goSmsLogin = true;
        }

        // The name and avatar are already set by this point. An empty last-login value, an unknown
        // code or an unavailable way all end here and swap this page for the SMS login page.
        if (goSmsLogin) {
            mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // other_way_view stays null until initView runs, so results and teardown are only
        // forwarded once the view exists.
        if (other_way_view != null)
            other_way_view.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null)
            other_way_view.release();
    }

    /**
     * 验证finger登录权限
     */
    protected void checkFingerLogin(Activity activity) {
        FingerLoginHelper.requestFingerLogin((PhoneAccountActivity) activity);
    }
}
