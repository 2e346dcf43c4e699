/*
 * Shows a half-screen dialog for choosing a gender and saving it to the server. Checking a radio
 * option sets mCurGender and enables save. Save sends only the gender through
 * PassportExtraApi.updatePersonalInfo, and on "success" updates the cached user and either opens
 * the birth dialog or finishes the activity. The close button and the back key both finish the
 * activity without saving.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;

public class LiteGenderUI extends LiteBaseFragment {
	public static final String TAG = "LiteGenderUI";
	public static final String GENDER_INVAILED = "-1";
	public static final String GENDER_GIRL = "0";
	public static final String GENDER_BOY = "1";

	private TextView mTitleTex;
	private ImageView mCloseImg;
	private RadioGroup mRadioGroup;
	private TextView mSaveTex;

	private View mContentView;
	/**
	 * Holds "-1" until a radio option is checked, then "1" or "0".
	 */
	private String mCurGender = GENDER_INVAILED;
	
	public static void show(FragmentActivity activity) {
		FragmentManager fragment = activity.getSupportFragmentManager();
		new LiteGenderUI().show(fragment, TAG);
	}

	@Override
	public void dismissLoading() {
		mSaveTex.setEnabled(true);
		mActivity.dismissLoadingBar();
	}
	
	protected View getContentView() {
		return View.inflate(mActivity, R.layout.psdk_half_info_gender_select, null);
	}

	@Override
	protected void onBackKeyEvent() {
		this.finishActivity();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mContentView = getContentView();
		mTitleTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_title);
		mCloseImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_close);
		mRadioGroup = (RadioGroup) mContentView.findViewById(R.id.psdk_half_info_gender_group);
		mSaveTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_save);

		mTitleTex.setText(R.string.psdk_half_info_select_gender_title);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The left option maps to "1"; any other checked id maps to "0".
				mCurGender = (checkedId == R.id.psdk_half_info_images_left) ? GENDER_BOY : GENDER_GIRL;
				mSaveTex.setEnabled(true);
			}
		});
		mSaveTex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoading();
				// The third argument is the only non-empty one, so only the gender is updated.
				PassportExtraApi.updatePersonalInfo("", "", mCurGender, "", "", "", "", "", "", "", "", new ICallback<String>() {
					@Override
					public void onFailed(Object error) {
						// Skips UI work when the callback arrives after the dialog has been
						// detached.
						if (!isAdded()) {
							return;
						}
						dismissLoading();
						PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
					}

					@Override
					public void onSuccess(String result) {
						if (!isAdded()) {
							return;
						}
						dismissLoading();
						if (!TextUtils.isEmpty(result) && result.equals("success")) {
							UserInfo temp = PL.cloneUserInfo();
							temp.getLoginResponse().gender = mCurGender;
							PL.setCurrentUser(temp);
							PToast.toast(mActivity, R.string.psdk_half_info_save_success);
							jumpToNextPage();
						} else if (result != null && result.startsWith("P00181")) {
						    // Shows the text after the first '#', or the whole result when there
						    // is none. There is no dismiss listener, so the activity stays open.
						    final int lastIndex = result.indexOf("#");

							ConfirmDialog.showWhenRemoteSwiterOff(mActivity, result.substring(lastIndex + 1), null);
						} else {
							// Any other reply, empty or not, gets the same generic failure toast.
							PToast.toast(mActivity, R.string.psdk_half_info_save_failed);
						}
					}
				});
			}
		});
		mCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LiteGenderUI.this.finishActivity();
			}
		});
		return createDialog(mContentView);
	}

	private void jumpToNextPage() {
		// The need-gender flag is cleared before the birth check, so this step is not offered
		// again; if no birth date is needed, the activity finishes.
		PassportSpUtils.setNeedGender(false);
		if (PassportSpUtils.isNeedBirth()) {
			this.dismiss();
			LiteBirthUI.show(mActivity);
		} else {
			this.finishActivity();
		}
	}
	
	@Override
	public void showLoading() {
		mSaveTex.setEnabled(false);
		mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
	}
}
