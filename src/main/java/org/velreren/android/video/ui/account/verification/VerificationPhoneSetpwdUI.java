/*
 * Lets a user who has just verified a phone set a password, or skip doing so. Typing in the
 * password field updates the strength indicator, the delete button and the submit button's enabled
 * state. Submitting checks the length and calls checkPasswdValid before
 * RegisterManager.setPassword. A successful save or the back key both lead to
 * jumpUnderLoginOrFinish. Skip sets isSkip and sends a back key, so onKeyDown does not log its
 * back pingback.
 */
package org.velreren.android.video.ui.account.verification;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterHelper;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.modifypwd.AbsModifyPwdUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * 验证后设置密码的UI
 */
public class VerificationPhoneSetpwdUI extends AbsModifyPwdUI {
	
	public static final String TAG = "VerificationPhoneSetpwdUI";
	private TextView tv_setPwd_text, tv_skip;
	private TextView tv_submit;
	private ImageView img_delete_b;
	private EditText et_passwd;
	private CheckBox cb_show_passwd;

	private String authCode, area_code, phoneNumber, passwd;
	/**
	 * Recomputed on every text change and read on success to pick a pingback. Only values 1 to 3
	 * are logged.
	 */
	private int strength = 0;
	private View registerStrengthLayout;

	private boolean isSkip = false;

	private void findViews() {
		super.initView();
		tv_setPwd_text = (TextView) includeView.findViewById(R.id.tv_setPwd_text);
		et_passwd = (EditText) includeView.findViewById(R.id.et_passwd);
		tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
		tv_skip = (TextView) includeView.findViewById(R.id.tv_skip);
		cb_show_passwd = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);
		registerStrengthLayout = includeView.findViewById(R.id.registerStrengthLayout);
		img_delete_b = (ImageView)includeView.findViewById(R.id.img_delete_b);
		
		// The skip option is hidden when the UI config disables it.
		if (!PL.uiconfig().isShowSkipSetpassword()) {
			tv_skip.setVisibility(View.GONE);
		}
	}

	private void getTransformParams() {
		Object object = mActivity.getTransformData();
		// If there is no bundle, the three fields stay null.
		if (object != null && object instanceof Bundle) {
			Bundle bundle = (Bundle) object;
			authCode = bundle.getString("authCode");
			area_code = bundle.getString("areaCode");
			phoneNumber = bundle.getString("phoneNumber");
		}
	}
	
	private void jumpUnderLoginOrFinish() {
		// Login action 0 replaces this page with the under-login page. Any other action closes the
		// activity.
		if (LoginFlow.get().getLoginAction() == 0)
			mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
		else
			mActivity.finish();
	}
	
	private void setListener() {
		// 设置密码输入监听器
		et_passwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strength is taken from the field text rather than the s argument.
				strength = RegisterHelper.judgePasswdStrength(et_passwd.getText().toString());
				setPwdStrength(strength);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if (s != null && s.length()>0) {
					img_delete_b.setVisibility(View.VISIBLE);
				} else {
					img_delete_b.setVisibility(View.GONE);
				}
				
				if(s == null)
					return;
				
				// Enabled for lengths 1 to 20. Submit also needs at least 8 characters, so a
				// 5-character entry enables the button, but clicking it shows the length toast.
				boolean enable = s.toString().length() > 0 &&
						s.toString().length() < 21;
				tv_submit.setEnabled(enable);
				// INVISIBLE keeps the indicator's space in the layout while the field is empty.
				registerStrengthLayout.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
				
			}
		});

		// 提交按钮监听器
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwd = et_passwd.getText().toString();
				// An empty field shows the too-short dialog. Fewer than 8 characters shows a
				// toast. A non-null message from checkPasswdValid stops the save.
				if (!TextUtils.isEmpty(passwd)) {
					if (passwd.length() >= 8) {
						String errorMsg = checkPasswdValid(passwd);
						if (errorMsg != null) {
							ConfirmDialog.show(mActivity, errorMsg, null, "");
							return;
						}
						setPassword();
					} else {
						PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
						PToast.toast(mActivity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
					}
				} else {
					PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu", getRpage());
					ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
				}
			}
		});

		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.click("skipsetpwd", getRpage());
				isSkip = true;
				mActivity.sendBackKey();
			}
		});

		cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PassportPingback.click("psprt_swvisi", getRpage());
					et_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// The cursor is moved back to the end after the input type changes.
				et_passwd.setSelection(et_passwd.length());
				// The visibility choice is saved and restores the initial state below.
				UserBehavior.setPasswordShow(isChecked);
			}
		});

		boolean isPasswordShow = UserBehavior.isPasswordShow();
		et_passwd.setInputType(isPasswordShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		// The listener is already attached, so if this call changes the checked state it also runs
		// the listener, including its pingback and save.
		cb_show_passwd.setChecked(isPasswordShow);


		img_delete_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_passwd.setText(null);
			}

		});
	}
	
	private void setPassword() {
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		RegisterManager.getInstance().setPassword(passwd, true, new RequestCallback() {
			
			@Override
			public void onFailed(String code, String msg) {
				// Callbacks can arrive after the fragment is detached, so each one returns early
				// when it is not added.
				if (!isAdded())
					return;
				mActivity.dismissLoadingBar();
				PassportPingback.append(getRpage(), code);
				ConfirmDialog.show(mActivity, msg, code, getRpage());
				// "P00148" adds a show pingback only for third-party or password login.
				if ("P00148".equals(code)) {
					if (LoginFlow.get().isThirdpartyLogin())
						PassportPingback.show("ol_verification_setrskpwd");
					else if (LoginFlow.get().isPwdLogin())
						PassportPingback.show("al_verification_setrskpwd");
				}
			}
			
			@Override
			public void onNetworkError() {
				if (!isAdded())
					return;
				mActivity.dismissLoadingBar();
				PassportPingback.click("psprt_timeout", getRpage());
				PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
			}
			
			@Override
			public void onSuccess() {
				// Runs before the isAdded check, so the last login way is recorded even if the
				// page is gone.
				UserBehavior.setLastLoginWay("LoginByPhoneUI");
				if (!isAdded())
					return;
				mActivity.dismissLoadingBar();
				switch (strength) {
				case 1:
					PassportPingback.click("setpwd_weak", getRpage());
					break;
				case 2:
					PassportPingback.click("setpwd_medium", getRpage());
					break;
				case 3:
					PassportPingback.click("setpwd_strong", getRpage());
					break;
				}
				jumpUnderLoginOrFinish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and leads to the same exit as a successful save. The back
		// pingback is logged only when the user did not skip.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isSkip)
				PassportPingback.click("psprt_back", getRpage());
			jumpUnderLoginOrFinish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.includeView = view;
		
		// The bundle is read before views and listeners are set up.
		getTransformParams();
		findViews();
		setListener();
		
		PassportHelper.showSoftKeyboard(et_passwd, mActivity);
		onUICreated();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	protected String getRpage() {
		if (LoginFlow.get().isThirdpartyLogin())
			return "ol_verification_setpwd";
		else if (LoginFlow.get().isPwdLogin())
			return "al_verification_setpwd";
		else
			return "verification_phone_setpwd";
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_verification_setpwd;
	}
}
