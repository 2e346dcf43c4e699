/*
 * Runs the phone-verification entry page, which switches between a manual phone-number form, a
 * one-tap confirmation of a detected number, and a blocked notice. On creation, if RegisterManager
 * reports that phone verification is needed, the page first tries to obtain the device number and
 * verify it; if that fails it falls back to the manual form. If verification is not needed, the
 * manual form is shown directly. A verify failure with code "G00000" leads to handleSecondVerify,
 * which reads the secondary environment-check result from LoginFlow and either picks the next
 * layout or hands off to the security handler. mSecurePhoneNum is shared by the number lookup and
 * the one-tap flows.
 */
package org.velreren.android.video.ui.account.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * 验证手机---输入手机号UI
 */
public class VerificationPhoneEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {

	public static final String PAGE_TAG = "VerificationPhoneEntranceUI";

	private LinearLayout mNormalVerifyPhoneLayout;// 正常验证UI
	private RelativeLayout mSecureVerifyPhoneLayout;// 二次验证UI
	private RelativeLayout mForbidenLayout;// 阻断UI
	private TextView mSecurePhoneNumTv, mForbiddenTv, mProtoclTv;
	/**
	 * Number used for one-tap verification. It is first set from tryToObtainPhoneNum, then
	 * replaced by the verify result, and is read by onMobilePhoneVerify and
	 * showSecureVerifyLayout.
	 */
	private String mSecurePhoneNum;
	/**
	 * Re-read from the transform bundle each time the page is shown again. A bundle without the
	 * key resets it to false.
	 */
	private boolean isFromSecondVerify = false;

	/**
	 * Both handlers are created in onViewCreated, so every click and callback path depends on that
	 * method having run.
	 */
	private PhoneVerifyHandler mVerifyHandler;
	private PsdkSecurityCommonHanlder mSecureHandler;

	/**
	 * 检查当前环境是否需要手机验证
	 * 
	 * @return 需要手机验证时为true
	 */
	private boolean checkNeedMobileVerify() {
		// A value of 0 means verification is required. Any other value skips straight to
		// requesting an SMS code.
		return RegisterManager.getInstance().getVerifyPhone() == 0;
	}

	private void findViews() {
		// Runs first because tv_submit, used a few lines below, is an inherited field.
		super.initView();
		mNormalVerifyPhoneLayout = (LinearLayout) includeView.findViewById(R.id.psdk_normal_verify_layout);
		tv_submit.setOnClickListener(this);
		mSecureVerifyPhoneLayout = (RelativeLayout) includeView.findViewById(R.id.psdk_inspect_verify_layout);
		mSecurePhoneNumTv = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
		mForbidenLayout = (RelativeLayout) includeView.findViewById(R.id.psdk_rv_forbid);

		includeView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(this);
		((TextView) includeView.findViewById(R.id.psdk_on_key_verify)).setOnClickListener(this);
		((TextView) includeView.findViewById(R.id.psdk_tv_change_accout)).setOnClickListener(this);
		mProtoclTv = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
		// All three layouts start hidden until onViewCreated or a verify callback chooses one.
		mNormalVerifyPhoneLayout.setVisibility(View.GONE);
		mSecureVerifyPhoneLayout.setVisibility(View.GONE);
		mForbidenLayout.setVisibility(View.GONE);
	}

	/**
	 * 如果是由二次验证（环境校验）UI进入，需要获取是否开始二次验证的标识
	 */
	private void getDataForSecondVerify() {
		Object transformData = mActivity.getTransformData();
		if (transformData instanceof Bundle) {
			Bundle bundle = (Bundle) transformData;
			isFromSecondVerify = bundle.getBoolean("from_second_inspect");
		}
	}

	private void getTransformData() {
		Object object = mActivity.getTransformData();
		if (object instanceof Bundle) {
			Bundle bundle = (Bundle) object;
			// The "" default keeps the field untouched when no number was passed. When a number is
			// set, the cursor is placed after its last digit.
			String phoneNumber = bundle.getString("phoneNumber", "");
			if (!TextUtils.isEmpty(phoneNumber)) {
				et_phone.setText(phoneNumber);
				et_phone.setSelection(phoneNumber.length());
			}
		}
	}

	/**
	 * 根据不同的环境权限验证结果，来判断下一步应该做的处理
	 * 
	 * @param authType  (10:一键登录二次验证；8:当前用户阻断；其他：交给安全处理器做二次验证)
	 */
	private void handleAuthTypeWhenLevel2(int authType) {
		// Auth type 10 offers one-tap verification of mSecurePhoneNum, and 8 blocks the user. Any
		// other type goes to the security handler with the typed number and page action 9.
		if (authType == 10) {// 需要一键登录二次验证
			mActivity.dismissLoadingBar();
			showSecureVerifyLayout(mSecurePhoneNum);
		} else if (authType == 8) {
			mActivity.dismissLoadingBar();
			showForbiddenLayout();
		} else {
			// On this branch the loading bar is dismissed only when the handler reports forbidden.
			// Otherwise it stays up while the handler works.
			mSecureHandler.handleSecondVerify(area_code, getPhoneNumber(), "", getPageAction(), new ISecondVerifyCallback() {

				@Override
				public void onForbidden() {
					mActivity.dismissLoadingBar();
					showForbiddenLayout();
				}
			});
		}
	}

	private void handleLevel1(boolean isMobile) {
		if (isMobile)
			onMobilePhoneVerify();
		else
			onClickNormalVerify();
	}

	/**
	 * 改方法主要是处理每个Level的下一步操作
	 * 
	 * @param isMobile 是否为一键验证流程
	 */
	private void handleSecondVerify(boolean isMobile) {
		// Level 1 retries the flow that produced "G00000", level 2 depends on the auth type, and
		// level 3 blocks. Any other level does nothing, so a loading bar already shown stays
		// visible.
		CheckEnvResult checkEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
		int level = checkEnvResult.getLevel();
		switch (level) {
		case 1:
			handleLevel1(isMobile);
			break;
		case 2:
			int authType = checkEnvResult.getAuth_type();
			handleAuthTypeWhenLevel2(authType);
			break;
		case 3:
			mActivity.dismissLoadingBar();
			showForbiddenLayout();
			break;
		default:
			break;
		}
	}

	private void onClickNormalVerify() {
		if (checkNeedMobileVerify()) {
			mActivity.showLoginLoadingBar(null);
			// 需要手机验证时，先对输入的手机号做验证
			mVerifyHandler.onNormalVerify(area_code, getPhoneNumber(),
					new IVerifyCallback() {

						@Override
						public void onFailed(String code, String msg) {
							// "G00000" means an environment check is needed. Another non-empty
							// code shows the server message, and an empty code is treated as a
							// network failure.
							if ("G00000".equals(code))
								handleSecondVerify(false);
							else if (!TextUtils.isEmpty(code)) {
								mActivity.dismissLoadingBar();
								ConfirmDialog.show(mActivity, msg, null);
							} else {
								mActivity.dismissLoadingBar();
								PToast.toast(mActivity,
										R.string.psdk_tips_network_fail_and_try);
							}
						}

						@Override
						public void onSuccess(String uri) {
							// The uri argument is ignored. The result handler works from the area
							// code and number again.
							mVerifyHandler.handleNormalVerifyResult(
									mActivity, area_code, getPhoneNumber());
						}
					});
		} else {
			PassportPingback.click("get_sms", getRpage());
			getVerifyCodeNew();
		}
	}

	private void onClickOnKeyVerify() {
		mActivity.showLoginLoadingBar(null);
		mVerifyHandler.obtainAccessTokenAndRefreshToken(mActivity, 26,
				new IVerifyCallback() {

					@Override
					public void onSuccess(String result) {
						// onMobilePhoneVerify is deferred through asyncPost instead of being run
						// inside the token callback.
						PL.basecore().asyncPost(new Runnable() {

							@Override
							public void run() {
								onMobilePhoneVerify();
							}
						});
					}

					@Override
					public void onFailed(String code, String msg) {
						mActivity.dismissLoadingBar();
						showTipsDialog(msg);
					}
				});
	}

	/**
	 * 一键验证
	 */
	private void onMobilePhoneVerify() {
		mVerifyHandler.onMobileNumVerify(mSecurePhoneNum, new IVerifyCallback() {

			@Override
			public void onSuccess(String result) {
				// The loading bar is left showing on success because handleMobileVerifyResult
				// takes over.
				mVerifyHandler.handleMobileVerifyResult(mActivity, mSecurePhoneNum);
			}

			@Override
			public void onFailed(String code, String msg) {
				mActivity.dismissLoadingBar();
				showTipsDialog(msg);
			}
		});
	}

	private void onObtainPhoneNumSuccess(String phoneNum) {
		mVerifyHandler.onMobileNumVerify(phoneNum, new IVerifyCallback() {

			@Override
			public void onSuccess(String result) {
				// The verify result overwrites the number set in tryToObtainPhoneNum, so later
				// one-tap calls use the returned value.
				mSecurePhoneNum = result;
				mVerifyHandler.handleMobileVerifyResult(mActivity, mSecurePhoneNum);
			}

			@Override
			public void onFailed(String code, String msg) {
				// isMobile is true here, so a level 1 environment result retries one-tap
				// verification. Any other failure quietly falls back to the manual form.
				if ("G00000".equals(code))
					handleSecondVerify(true);
				else {
					mActivity.dismissLoadingBar();
					showNormalVerifyLayout();
				}
			}
		});
	}

	private void showForbiddenLayout() {
		mNormalVerifyPhoneLayout.setVisibility(View.GONE);
		mSecureVerifyPhoneLayout.setVisibility(View.GONE);
		mForbidenLayout.setVisibility(View.VISIBLE);
	}

	private void showNormalVerifyLayout() {
		setRegion();
		PassportHelper.showSoftKeyboard(et_phone, mActivity);
		mNormalVerifyPhoneLayout.setVisibility(View.VISIBLE);
		mSecureVerifyPhoneLayout.setVisibility(View.GONE);
		mForbidenLayout.setVisibility(View.GONE);
	}

	private void showSecureVerifyLayout(String phoneNumber) {
		PassportHelper.hideSoftkeyboard(mActivity);
		mNormalVerifyPhoneLayout.setVisibility(View.GONE);
		mSecureVerifyPhoneLayout.setVisibility(View.VISIBLE);
		mForbidenLayout.setVisibility(View.GONE);
		// The "+86 " prefix is fixed and does not follow area_code.
		mSecurePhoneNumTv.setText("+86 " + phoneNumber);
		mVerifyHandler.showProtocol(mActivity, mProtoclTv);
	}

	private void showTipsDialog(String msg) {
		// An empty message is replaced with the default failure text. Whatever the text,
		// dismissing the dialog always returns to the manual form.
		if (PsdkUtils.isEmpty(msg))
			msg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
		ConfirmDialog.show(mActivity, msg, new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				showNormalVerifyLayout();
			}
		});
	}

	private void tryToObtainPhoneNum() {
		mActivity.showLoginLoadingBar(null);
		// Entry of the automatic path: obtain the number, verify it in onObtainPhoneNumSuccess,
		// then either handle the result or run the second verify.
		mVerifyHandler.tryToObtainPhoneNum(mActivity, new IVerifyCallback() {

			@Override
			public void onSuccess(String result) {
				mSecurePhoneNum = result;
				onObtainPhoneNumSuccess(result);
			}

			@Override
			public void onFailed(String code, String msg) {
				mActivity.dismissLoadingBar();
				showNormalVerifyLayout();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are passed to the security handler, which can still report
		// forbidden.
		if (resultCode == Activity.RESULT_OK) {
			mSecureHandler.onHandleActivityResult(data, requestCode, new ISecondVerifyCallback() {

				@Override
				public void onForbidden() {
					showForbiddenLayout();
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// includeView must be assigned before findViews reads views from it.
		this.includeView = view;
		mSecureHandler = new PsdkSecurityCommonHanlder(mActivity, this);
		// Tokens are cleared before any verify flow starts.
		mSecureHandler.clearAllTokens();
		mVerifyHandler = new PhoneVerifyHandler();
		findViews();
		getTransformData();
		onUICreated();
		if (checkNeedMobileVerify())
			tryToObtainPhoneNum();
		else
			showNormalVerifyLayout();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_submit) {
			PassportPingback.click("get_sms", getRpage());
			onClickNormalVerify();
		} else if (id == R.id.psdk_on_key_verify) {
			onClickOnKeyVerify();
		} else if (id == R.id.psdk_tv_change_accout) {
			// This brings back the manual form without calling showNormalVerifyLayout, so the
			// region is not set again and the keyboard is not shown.
			mSecureVerifyPhoneLayout.setVisibility(View.GONE);
			mNormalVerifyPhoneLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.psdk_forbid_btn) {
			mActivity.finish();
		}
	}

	@Override
	protected String getPageTag() {
		return PAGE_TAG;
	}

	@Override
	protected String getRpage() {
		if (LoginFlow.get().isThirdpartyLogin())
			return "ol_verification_phone";
		else if (LoginFlow.get().isPwdLogin())
			return "al_verification_phone";
		else
			return "verification_phone";
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_verification_phone_entrance;
	}
	
	@Override
	protected int getPageAction() {
		// Passed to the security handler as the page action in handleAuthTypeWhenLevel2.
		return 9;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the page is revealed again with from_second_inspect set, the environment result is
		// re-evaluated with isMobile false, so level 1 runs the manual verify.
		if (!hidden) {
			getDataForSecondVerify();
			if (isFromSecondVerify)
				handleSecondVerify(false);
		}
	}
}
