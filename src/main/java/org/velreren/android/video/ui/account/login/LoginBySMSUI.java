/*
 * Shows the SMS login page on top of AbsGetSmsCodeUI's phone-number and code handling. On view
 * creation it first reads any area name, area code and phone number the activity passed along. It
 * then builds the views, fills the region and phone field from those values, and adds the protocol
 * text and logo. onClick dispatches taps on submit, help and feedback; the top-right button stays
 * hidden, and activity results and teardown go to OtherWayView.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.FeedbackDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class LoginBySMSUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    public  static final String PAGE_TAG = "LoginBySMSUI";

    private OtherWayView other_way_view;
    private String mTransferphoneNum;
    private TextView mProtocolTv;

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    protected int getContentLayoutId() {
        LoginFlow.get().setPageTag(PAGE_TAG);
        return R.layout.psdk_login_sms;
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        this.includeView = includeView;
        //获取传递过来的参数
        getTransformData();
        initView();
        setRegion();
        //页面创建回调
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), getRpage());
        // Needs mProtocolTv, which initView assigns, so this has to come after initView.
        PassportHelper.buildDefaultProtocolText(mActivity, mProtocolTv);
        ((ImageView)this.includeView.findViewById(R.id.iv_icon_logo)).setImageDrawable(PL.uiconfig().getLogoDrawable());
        onUICreated();
        checkFingerLogin(mActivity);
    }

    @Override
    protected void initView() {
        // tv_submit is not assigned in this class, so it is expected to come from the base
        // initView called here.
        super.initView();
        TextView help_tv = (TextView) includeView.findViewById(R.id.tv_help);
        TextView feedback_tv = (TextView) includeView.findViewById(R.id.tv_feedback);
        // The help and feedback links are each either wired to onClick or hidden, by two separate
        // UI config switches.
        if (PL.uiconfig().isShowHelpFeedback()) {
            help_tv.setOnClickListener(this);
        } else {
            help_tv.setVisibility(View.GONE);
        }
        if (PL.uiconfig().isShowFeedback()) {
            feedback_tv.setOnClickListener(this);
        } else {
            feedback_tv.setVisibility(View.GONE);
        }
        other_way_view = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        other_way_view.setFragment(this);
        tv_submit.setOnClickListener(this);
        mProtocolTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        initTopRightButton();
    }

    /**
     * This page always hides the top-right button; the cast means the host must be a
     * PhoneAccountActivity.
     */
    @Override
    protected void initTopRightButton() {
        ((PhoneAccountActivity)mActivity).getTopRightButton().setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopRightButton();
            // When the page returns, the get-code button's enabled state is recomputed from the
            // current phone length check.
            refreshGetSmsBtnEnable(isPhoneLengthValid());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (other_way_view != null)
            other_way_view.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null)
            other_way_view.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other view are ignored; the submit click logs a pingback before
        // checkAccount runs.
        if (id == R.id.tv_submit) {
            PassportPingback.click("sl_login", getRpage());
            checkAccount();
        } else if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PL.client().startOnlineServiceActivity(mActivity);
        } else if (id == R.id.tv_feedback) {
            FeedbackDialog feedbackDialog = new FeedbackDialog();
            feedbackDialog.showDialog(mActivity);
        }
    }

    private void getTransformData() {
        Object data = mActivity.getTransformData();
        // Only a Bundle is read; anything else, including null, leaves the area and phone fields
        // as they were. A missing key stores null.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaName = bundle.getString("areaName");
            area_code = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            mTransferphoneNum = phoneNumber;
        }
    }

    @Override
    protected void setRegion() {
        // If either the area code or the area name is empty, the base class chooses the region.
        // Otherwise the passed area name is shown, and the passed number goes into the field only
        // if PsdkUtils finds its length valid for that area code; an invalid number leaves the
        // field as it was.
        if (PsdkUtils.isEmpty(area_code) || PsdkUtils.isEmpty(areaName)) {
            super.setRegion();
        } else {
            tv_region.setText(areaName);
            if (PsdkUtils.isPhoneLengthValid(area_code, phoneNumber)) {
                et_phone.setText(phoneNumber);
            }
        }
    }

    /**
     * 验证finger登录权限
     */
    protected void checkFingerLogin(AccountBaseActivity activity) {
        // Passes the activity straight through with no cast, since the parameter is already an
        // AccountBaseActivity.
        FingerLoginHelper.requestFingerLogin(activity);
    }
}
