/*
 * Shows the account's stored phone number with a message that the device must be verified, and
 * lets the user request an SMS code or report a problem. The area code and number come from the
 * activity's transform bundle on first open or from saved state afterwards, and they must be read
 * before the views are filled. The submit button hands off to the inherited getVerifyCodeNew under
 * page action 12, while the second button opens a two-choice help dialog.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneVerifyPhoneNum extends AbsGetSmsCodeUI implements View.OnClickListener {

    private TextView tv_newdevice_msg;
    private TextView tv_prompt2;
    private TextView tv_prompt3;
    private TextView tv_submit2;

    private void findViews() {
        this.tv_submit = ((TextView) this.includeView.findViewById(R.id.tv_submit));
        this.tv_submit2 = ((TextView) this.includeView.findViewById(R.id.tv_submit2));
        this.tv_newdevice_msg = ((TextView) this.includeView.findViewById(R.id.tv_newdevice_msg));
        this.tv_prompt2 = ((TextView) this.includeView.findViewById(R.id.tv_prompt2));
        this.tv_prompt3 = ((TextView) this.includeView.findViewById(R.id.tv_prompt3));
        this.tv_submit.setOnClickListener(this);
        this.tv_submit2.setOnClickListener(this);
    }

    /**
     * Builds the displayed number from the area code and number through FormatStringUtils.
     */
    private String getFormatPhone() {
        return FormatStringUtils.getFormatNumber(this.area_code, this.phoneNumber);
    }

    private void getTransformData() {
        Object data = this.mActivity.getTransformData();
        // Reads the fields only when the transform data is a Bundle. Otherwise area_code and
        // phoneNumber stay as they were.
        if ((data != null)
                && ((data instanceof Bundle))) {
            Bundle bundle = (Bundle) data;
            this.area_code = bundle.getString("areaCode");
            this.phoneNumber = bundle.getString("phoneNumber");
        }
    }

    private void setOldPhoneNumInfo() {
        this.tv_prompt2.setText(getString(R.string.psdk_account_verify_phone));
        this.tv_prompt3.setText(getFormatPhone());
        this.tv_newdevice_msg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
    }

    /**
     * The first choice goes to the appeal page when the appeal system is open, or else to online
     * service with a pingback. The second choice only shows a confirmation dialog.
     */
    private void showProblemDialog() {
        ConfirmDialog.showChoice(this.mActivity,
                this.mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_title),
                this.mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice1),
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (PassportHelper.isOpenAppealSys()) {
                            PassportHelper.jump2Appeal();
                        } else {
                            PassportPingback.click("psprt_go2feedback", PhoneVerifyPhoneNum.this.getRpage());
                            PL.client().startOnlineServiceActivity(PhoneVerifyPhoneNum.this.mActivity);
                        }
                    }
                }, this.mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice2), new View.OnClickListener() {
                    public void onClick(View view) {
                        ConfirmDialog.show(PhoneVerifyPhoneNum.this.mActivity, PhoneVerifyPhoneNum.this.mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_confirm), null, "");
                    }
                });
    }

    protected int getContentLayoutId() {
        return R.layout.psdk_verify_device;
    }

    protected int getPageAction() {
        // Fixed action this page reports to the base class for its SMS request.
        return 12;
    }

    protected String getPageTag() {
        return "PhoneVerifyPhoneNum";
    }

    protected String getPhoneNumber() {
        return this.phoneNumber;
    }

    protected String getRpage() {
        // Empty page name, so every pingback from this page carries an empty rpage.
        return "";
    }

    /**
     * Dispatches on the clicked view's id. Only the two buttons registered in findViews reach this
     * method.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            getVerifyCodeNew();
        } else if (id == R.id.tv_submit2) {
            PassportPingback.click("psprt_appeal", getRpage());
            showProblemDialog();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys that onViewCreated reads back when savedInstanceState is not null.
        outState.putString("areaCode", this.area_code);
        outState.putString("phoneNumber", this.phoneNumber);
    }

    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        // includeView is set before findViews, which looks up every view from it.
        this.includeView = includeView;
        if (savedInstanceState != null) {
            this.area_code = savedInstanceState.getString("areaCode");
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            getTransformData();
        }
        findViews();
        // Runs after the fields are restored, because the shown number is built from them.
        setOldPhoneNumInfo();
        onUICreated();
    }
}
