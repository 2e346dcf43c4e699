package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;

import java.util.Calendar;

/**
 * The half-screen dialog that asks for the missing birthday: a date up to today, saved to the
 * user info; then the activity finishes.
 */
public class LiteBirthUI extends LiteBaseFragment {
    public static final String TAG = "LiteBirthUI";
    private TextView mSaveTex;

    public static void show(FragmentActivity activity) {
        new LiteBirthUI().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected void showLoading() {
        mSaveTex.setEnabled(false);
    }

    @Override
    public void dismissLoading() {
        mSaveTex.setEnabled(true);
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(mActivity);
        Calendar today = Calendar.getInstance();
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);
        picker.setMaxDate(today.getTimeInMillis());
        content.addView(picker);
        mSaveTex = new TextView(mActivity);
        mSaveTex.setGravity(Gravity.CENTER);
        int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
        mSaveTex.setPadding(padding, padding, padding, padding);
        mSaveTex.setText(R.string.psdk_btn_OK);
        mSaveTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                save(String.valueOf(chosen.getTimeInMillis()));
            }
        });
        content.addView(mSaveTex);
        return createDialog(content);
    }

    private void save(final String birthday) {
        showLoading();
        PassportExtraApi.updatePersonalInfo("", "", "", birthday, "", "", "", "", "", "", "", new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                if (!TextUtils.isEmpty(result) && result.equals("success")) {
                    UserInfo temp = PL.cloneUserInfo();
                    temp.getLoginResponse().birthday = birthday;
                    PL.setCurrentUser(temp);
                    PassportSpUtils.setNeedBirth(false);
                    PToast.toast(mActivity, R.string.psdk_half_info_save_success);
                    finishActivity();
                } else {
                    PToast.toast(mActivity, R.string.psdk_half_info_save_failed);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }
}
