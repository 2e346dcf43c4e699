/*
 * Collects the phone number for an SMS password reset, reusing the SMS-code handling inherited
 * from AbsGetSmsCodeUI. When the account has both a bound phone and an area code, the input row is
 * hidden, a formatted number is shown and submit is enabled at once. Submit opens the safety
 * inspection page when RegisterManager's modify-pwd call has from set to 1, and otherwise requests
 * an SMS code. onViewCreated restores the inherited isInspectFlow before calling initView, then
 * sets the region and raises the keyboard.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class ModifyPwdPhoneUI extends AbsGetSmsCodeUI {
    public static final String PAGE_TAG = "ModifyPwdPhoneUI";
    private TextView mTvModifypwdPhone;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modify_pwd_verify_phone_layout;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected void initView(){
        super.initView();
        mTvModifypwdPhone = (TextView) includeView.findViewById(R.id.tv_modifypwd_phone);
        String phone = PassportUtil.getUserPhone();
        String areaCode = PassportUtil.getUserPhoneAreaCode();
        // 有可用手机号，使用绑定的手机号
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)) {
            mTvModifypwdPhone.setVisibility(View.VISIBLE);
            et_phone.setVisibility(View.GONE);
            tv_region.setVisibility(View.GONE);
            img_delete_t.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            includeView.findViewById(R.id.line_phone).setVisibility(View.GONE);
            String fNumber = FormatStringUtils.getFormatNumber(areaCode, phone);
            String txt = String.format(getString(R.string.psdk_modify_pwd_phone_bind), fNumber);
            mTvModifypwdPhone.setText(Html.fromHtml(txt));
            tv_submit.setEnabled(true);
        }

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("get_sms", getRpage());
                // The caller's from value, not isInspectFlow, picks between the inspection page
                // and a direct code request.
                if (RegisterManager.getInstance().getModifyPwdCall().from == 1) {
                    PassportHelper.hideSoftkeyboard(getActivity());
                    jumpToSaftyInspectPage();
                } else {
                    getVerifyCodeNew();
                }
            }
        });
    }

    /**
     * Only a Bundle transform sets isInspectFlow; a Bundle without the key reads false.
     */
    private void getTransformData() {
        Object transform = mActivity.getTransformData();
        if (transform instanceof Bundle) {
            isInspectFlow = ((Bundle) transform).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    private void jumpToSaftyInspectPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        String boundAreaCode = PassportUtil.getUserPhoneAreaCode();
        // The bound area code is used only when both the phone and the code are bound; otherwise
        // the inherited area_code is sent.
        bundle.putString("areaCode", !TextUtils.isEmpty(PassportUtil.getUserPhone())
                && !TextUtils.isEmpty(boundAreaCode) ? boundAreaCode : area_code);
        bundle.putInt("page_action_vcode", getPageAction());
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    protected int getPageAction() {
        return 8;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.includeView = view;
        // A fresh page takes the flag from the caller's transform data, and a recreated page takes
        // it from saved state.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        initView();
        setRegion();
        PassportHelper.showSoftKeyboard(et_phone, mActivity);
        onUICreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
    }

    @Override
    protected String getPhoneNumber() {
        // The bound phone takes precedence over the inherited lookup, so the hidden-input case
        // still yields a number.
        String phone = PassportUtil.getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        return super.getPhoneNumber();
    }
}
