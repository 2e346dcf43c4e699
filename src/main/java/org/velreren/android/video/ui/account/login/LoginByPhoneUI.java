/*
 * Runs a password login screen whose account field takes a phone number or an e-mail address,
 * built on AbsPwdLoginUI, which supplies et_pwd, tv_login and img_delete_b. The region label and
 * area_code come from the last saved region, or default to Taiwan or the mainland according to
 * client mode. Picking a region in AreaCodeListActivity updates both and saves them. Text watchers
 * on the two fields show or hide the clear icons and enable login only when the password is
 * non-empty and isPhoneLengthValid passes.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LoginByPhoneUI extends AbsPwdLoginUI {
    public static final String PAGE_TAG = "LoginByPhoneUI";
    private String area_code;
    private EditText et_phone;
    private ImageView img_delete_t;
    private boolean isPwdNotEmpty;
    private TextView mAreaNameTv;

    // An e-mail address is always accepted; otherwise the required phone length depends on the region
    private boolean isPhoneLengthValid() {
        // For area code "86" the entry must be exactly 11 characters: 11 passes and 10 fails. For
        // "886" it must be exactly 10. Any other region accepts any non-empty text. An empty field
        // skips the e-mail check and fails for every region. area_code must already have been set
        // by setRegion or by the region picker.
        int length = et_phone.length();
        if (length == 0 || !PsdkUtils.isEmail(et_phone.getText().toString())) {
            boolean isPhoneLengthLongEnough;
            switch (area_code) {
                case "86":
                    isPhoneLengthLongEnough = et_phone.length() == 11;
                    break;
                case "886":
                    isPhoneLengthLongEnough = et_phone.length() == 10;
                    break;
                default:
                    isPhoneLengthLongEnough = et_phone.length() != 0;
                    break;
            }
            return isPhoneLengthLongEnough;
        }
        return true;
    }

    private void refreshLoginBtn() {
        // Goes through the parent's refreshLoginBtnEnable, while the text watchers set tv_login
        // directly with the same condition.
        refreshLoginBtnEnable(isPwdNotEmpty && isPhoneLengthValid());
    }

    /**
     * The saved region is used only when both its code and name are non-empty. Otherwise Taiwan
     * mode gives "886" with the Taiwan label, and the other mode gives "86" with the mainland
     * label. These defaults are not written back to UserBehavior.
     */
    private void setRegion() {
        String regionCode = UserBehavior.getLastRegionCode();
        String regionName = UserBehavior.getLastRegionName();
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(regionName)) {
            boolean isTaiWan = PL.client().isTaiwanMode();
            mAreaNameTv.setText(isTaiWan ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            area_code = isTaiWan ? "886" : "86";
            return;
        }
        area_code = regionCode;
        mAreaNameTv.setText(regionName);
    }

    @Override
    protected String getAreaCode() {
        return area_code;
    }

    @Override
    protected String getAreaName() {
        // Read from the label, so it reflects whatever setRegion or the picker last wrote there.
        return mAreaNameTv.getText().toString();
    }

    @Override
    protected int getContentLayoutId() {
        LoginFlow.get().setPageTag(getPageTag());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected Fragment getCurrentFragment() {
        return this;
    }

    @Override
    protected String getName() {
        return et_phone.getText().toString();
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        return "account_login";
    }

    public void initView() {
        mAreaNameTv = includeView.findViewById(R.id.phone_my_account_region_choice);
        mAreaNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_region", getRpage());
                PassportHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                // Request code 0 is the one onActivityResult checks for when the picked region
                // comes back.
                startActivityForResult(intent, 0);
            }
        });
        img_delete_t = includeView.findViewById(R.id.img_delete_t);
        img_delete_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which hides this icon and disables
                // login.
                et_phone.setText(null);
            }
        });
        TextView mProtocolTv = includeView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, mProtocolTv);
        et_phone = includeView.findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() <= 0) {
                    img_delete_t.setVisibility(View.GONE);
                } else {
                    img_delete_t.setVisibility(View.VISIBLE);
                }
                // isPwdNotEmpty is cached by the password watcher, so a phone edit is checked
                // against the last known password state.
                tv_login.setEnabled(isPwdNotEmpty && isPhoneLengthValid());
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (e != null && e.length() > 0) {
                    img_delete_b.setVisibility(View.VISIBLE);
                } else {
                    img_delete_b.setVisibility(View.GONE);
                }
                // A null Editable leaves isPwdNotEmpty unchanged.
                if (e == null) {
                    return;
                }
                isPwdNotEmpty = e.toString().length() != 0;
                tv_login.setEnabled(isPwdNotEmpty && isPhoneLengthValid());
            }
        });
        initTopRightButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region curRegion = data.getParcelableExtra("region");
            if (curRegion != null) {
                area_code = curRegion.regionCode;
                // Runs after area_code changes because the length rule depends on the region. For
                // example, switching from "86" to "886" with a 10-character entry and a password
                // enables login.
                refreshLoginBtn();
                mAreaNameTv.setText(curRegion.regionName);
                UserBehavior.setLastRegionCode(area_code);
                UserBehavior.setLastRegionName(curRegion.regionName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the top-right button and the login button state are
        // recomputed.
        if (!hidden) {
            initTopRightButton();
            refreshLoginBtn();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setRegion, which writes to mAreaNameTv. includeView is not
        // assigned in this class, so it must already be set before initView uses it.
        initView();
        setRegion();
        ImageView ivIconLogo = includeView.findViewById(R.id.iv_icon_logo);
        ivIconLogo.setImageDrawable(PL.uiconfig().getLogoDrawable());
        PViewConfig.startLogoAlphaIn(ivIconLogo);
        onUICreated();
    }
}
