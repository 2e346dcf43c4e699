/*
 * Shows the lite SMS login dialog: the user types a phone number, the account is checked, and a
 * verification code is requested, with alternative login rows (Weixin, QQ, mobile, fingerprint,
 * more) below the form. onCreateDialog binds this class's rows and also the parent
 * LiteVerifyPhoneUI's fields (mEtPhone, tvSubmit, rlBtl, mLoadingView, tvRegion), then runs initUI
 * and the parent's initData. The submit control calls onClickSubmitBtn, which runs checkAccount;
 * its callback either requests a code at once or first shows the register protocol dialog. Every
 * alternative row shares this fragment's onClick, which dispatches on view id.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PassportUIExtra;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.widget.CircleLoadingView;

public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements View.OnClickListener {

    public static final String TAG = "LiteSmsLoginUI";

    private LinearLayout rlLiteBottom;
    private View mMainView;
    private RelativeLayout rlOne, rlQq, rlTwo, rlMobileLogin, mFingerLoginRelayout;

    private View.OnClickListener btClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickSubmitBtn();
        }
    };

    /**
     * Copies the field text into the inherited phoneNumber and shows loading; each callback path
     * either calls getVerifyCodeNew or dismisses loading, so the spinner is not left running. A
     * true result requests a code with (false, false); a false result closes loading and requests
     * with (true, false) only after the user confirms the register protocol dialog.
     */
    private void checkAccount() {
        phoneNumber = mEtPhone.getText().toString();
        showLoading();
        PassportApi.checkAccount(areaCode, phoneNumber, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                if (b) {
                    getVerifyCodeNew(false, false);
                } else {
                    dismissLoading();
                    hideKeyboard(mEtPhone);
                    ConfirmDialog.showRegisterProtocolDialog(mActivity, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVerifyCodeNew(true, false);
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object msg) {
                // A String failure is an error code to act on or a message to show; any other
                // payload is treated as a network failure with a retry toast.
                if (msg instanceof String) {
                    // The error code P00159 is treated like a true result: a code is requested
                    // without any dialog.
                    if ("P00159".equals(msg)) {
                        getVerifyCodeNew(false, false);
                    } else {
                        // 其他错误码：传入对应错误文案展示
                        dismissLoading();
                        ConfirmDialog.show(mActivity, (String) msg, null);
                    }
                } else {
                    // 该接口网络异常，提示"网络连接失败，请重试"
                    dismissLoading();
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Overlays the corner badge on a row, aligned to the left of the child with the given id and
     * pushed 10dp (converted by dip2px) inward; the ALIGN_LEFT rule only has effect because
     * callers pass RelativeLayout rows.
     */
    private void addFlag(ViewGroup oneView, int id) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, id);
        params.leftMargin = PsdkUtils.dip2px(10);
        ImageView wxIcon = new ImageView(mActivity);
        wxIcon.setLayoutParams(params);
        wxIcon.setImageResource(R.drawable.psdk_other_way_corner);
        oneView.addView(wxIcon);
    }

    /**
     * Fingerprint login is offered only when all three helper checks pass: device support, a
     * stored last uid and phone, and the availability flag.
     */
    private boolean checkAddFinger() {
        boolean isSupportFidoOrKeystore = FingerSDKLoginHelper.checkSupportFidoOrKeystore();
        boolean isLastUserIdandPhoneNumNotNull = FingerSDKLoginHelper.checkLastuserUidAndPhoneNum();
        boolean autologin = FingerSDKLoginHelper.getFingerLoginAvailableSign();

        return isSupportFidoOrKeystore && isLastUserIdandPhoneNumNotNull && autologin;
    }

    private void doFingerLogin() {
        // Uses the uid and phone saved at logout, which checkAddFinger required to be present
        // before this row was made clickable.
        String uid = PassportUtil.getLastUserIdWhenLogout();
        String phoneNumber = PassportUtil.getUserPhoneWhenLogout();
        FingerLoginHelper.requestFingerLoginReal(mActivity, true, uid, phoneNumber,true);
    }

    /**
     * Each optional row is hidden together with its divider when unavailable, and this fragment is
     * registered as listener only on rows that stay visible; rlTwo is always clickable. The bottom
     * bar is shown only after every row has been settled.
     */
    private void initUI() {
        if (checkAddFinger()) {
            mFingerLoginRelayout.setOnClickListener(this);
        } else {
            mFingerLoginRelayout.setVisibility(View.GONE);
            mMainView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }

        OtherWayView otherWayView = new OtherWayView(mActivity);
        boolean wxGone = !otherWayView.showWeixin(true);
        // Same three-switch rule as the QQ check in LiteReSnsLoginUI: any one switch off hides QQ.
        boolean qqGone = !ThirdLoginStrategy.showQQSdkLogin()
                || !PL.client().sdkLogin().isQQLoginEnable()
                || !PL.client().sdkLogin().isQQSdkEnable(mActivity);
        // Mobile login is hidden if the client flag is off, the prefetch did not succeed, or the
        // mobile SDK is unavailable for this activity.
        boolean mobileGone = !PL.client().sdkLogin().isMobileLoginEnable()
                || !PassportHelper.isMobilePrefechSuccess() || !PassportHelper.isMobileSdkEnable(mActivity);


        if (wxGone) {
            rlOne.setVisibility(View.GONE);
            mMainView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            //上次登录方式
            int lastPhoneLoginType = UserBehavior.getLastThirdLogin();
            // The badge marks the last login way with the same codes LiteReSnsLoginUI uses: 29 on
            // the Weixin row here, 4 on the QQ row below.
            if (lastPhoneLoginType == 29) {
                addFlag(rlOne, R.id.img_one);
            }
            rlOne.setOnClickListener(this);
        }

        if (qqGone) {
            rlQq.setVisibility(View.GONE);
            mMainView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            //上次登录方式
            int lastPhoneLoginType = UserBehavior.getLastThirdLogin();
            if (lastPhoneLoginType == 4) {
                addFlag(rlQq, R.id.img_qq);
            }
            rlQq.setOnClickListener(this);
        }

        rlTwo.setOnClickListener(this);

        if (mobileGone) {
            rlMobileLogin.setVisibility(View.GONE);
            mMainView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            rlMobileLogin.setOnClickListener(this);
        }
        rlLiteBottom.setVisibility(View.VISIBLE);
    }

    public static void show(FragmentActivity activity) {
        LiteSmsLoginUI ui = new LiteSmsLoginUI();
        ui.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_sms, null);
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_one == id) {
            // 点击微信登录按钮
            PassportPingback.clickL(UserBehavior.getLastThirdLogin() == 29 ? "ol_rego_wx" : "ol_go_wx", getRpage());
            // Without a network the Weixin flow is not started and the activity is not finished.
            if (PsdkUtils.getAvailableNetWorkInfo(mActivity) == null) {
                PToast.toast(mActivity, R.string.psdk_toast_account_vip_net_failure);
                return;
            }
            LoginFlow.get().setWxLoginCall(LoginFlow.WXLoginCall.create(1));
            mPresenter.doWeixinLogin(mActivity);
        } else if (R.id.rl_qq == id) {
            // 点击qq登录按钮
            PassportPingback.clickL(UserBehavior.getLastThirdLogin() == 4 ? "ol_rego_qq" : "ol_go_qq", getRpage());
            mPresenter.doQQSdkLogin(mActivity);
            return;
        } else if (R.id.rl_two == id) {
            PassportPingback.clickL("ol_go_more", getRpage());
            // The account activity is opened with a different page code depending on whether a
            // login success listener is registered on LoginFlow.
            if (LoginFlow.get().getOnLoginSuccessListener() == null) {
                PassportHelper.toAccountActivity(mActivity, 24, false, -1);
            } else {
                PassportHelper.toAccountActivity(mActivity, 30, false, -1);
            }
        } else if (R.id.rl_mobile_login == id) {
            LoginFlow.get().setMobileLoginOrigin(2);
            PassportPingback.clickL("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginUI.show(mActivity);
            dismiss();
            return;
        } else {
            if (R.id.rl_finger_login == id) {
                doFingerLogin();
            }
            return;
        }
        mActivity.finish();
    }

    /**
     * 点击确认提交按钮， 子类覆写
     */
    @Override
    protected void onClickSubmitBtn() {
        checkAccount();
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMainView = getContentView();

        TextView tvTile = (TextView) mMainView.findViewById(R.id.tv_title);
        String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");

        String fromWhere = PsdkUtils.getStringExtra(mActivity.getIntent(), "key_from");
        // Any key_from other than "pay", including a missing one, turns the multi-edit-info flag
        // on in the shared PassportUIExtra.
        PassportUIExtra.get().setGotoMultiEditInfoLite(!"pay".equals(fromWhere));
        if (!PsdkUtils.isEmpty(title)) {
            tvTile.setText(title);
        }

        rlOne = (RelativeLayout) mMainView.findViewById(R.id.rl_one);
        rlLiteBottom = (LinearLayout) mMainView.findViewById(R.id.rl_lite_bottom);
        rlQq = (RelativeLayout) mMainView.findViewById(R.id.rl_qq);
        rlTwo = (RelativeLayout) mMainView.findViewById(R.id.rl_two);
        rlMobileLogin = (RelativeLayout) mMainView.findViewById(R.id.rl_mobile_login);
        mFingerLoginRelayout = (RelativeLayout) mMainView.findViewById(R.id.rl_finger_login);
        mLoadingView = (CircleLoadingView) mMainView.findViewById(R.id.loading_view);
        setLoadingColor(mLoadingView);
        rlBtl = mMainView.findViewById(R.id.rl_btl);
        tvSubmit2 = (TextView) mMainView.findViewById(R.id.tv_submit2);
        tvSubmit = (TextView) mMainView.findViewById(R.id.tv_submit);
        tvRegion = (TextView) mMainView.findViewById(R.id.phone_my_account_region_choice);
        // Hides the keyboard and opens the area code list for a result, with request code 0 and
        // KEY_STYLE 1.
        mMainView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PassportPingback.clickL("psprt_region", getRpage());
                hideKeyboard(mEtPhone);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                startActivityForResult(intent, 0);
            }
        });
        mEtPhone = (EditText) mMainView.findViewById(R.id.et_phone);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both submit views are re-enabled or disabled together after every edit, based on
                // isPhoneLengthValid.
                tvSubmit.setEnabled(isPhoneLengthValid());
                rlBtl.setEnabled(isPhoneLengthValid());
            }
        });
        rlBtl.setOnClickListener(btClickListener);
        // Starts disabled because afterTextChanged has not fired yet for the initial field
        // content.
        tvSubmit.setEnabled(false);
        rlBtl.setEnabled(false);
        mMainView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PassportPingback.clickL("psprt_close", getRpage());
                hideKeyboard(mEtPhone);
                mActivity.finish();
            }
        });
        // PViewConfig is applied before initUI, so rows that initUI hides afterwards are hidden
        // from the configured layout.
        PViewConfig.apply(mMainView);
        initUI();
        // Parent initData runs after mEtPhone and the submit views are bound, since the parent
        // works with those inherited fields.
        initData();
        TextView tv_protocol = (TextView) mMainView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);
        PassportPingback.showL(getRpage());
        return createDialog(mMainView);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    protected String getRpage() {
        // Page name sent with every pingback from this dialog, including clicks and the show
        // event.
        return "sms_login";
    }

}
