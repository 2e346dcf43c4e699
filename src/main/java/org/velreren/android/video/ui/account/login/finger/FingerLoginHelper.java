/*
 * Drives fingerprint login, fingerprint registration for login and for payment, and the SMS
 * verification that may come in between. It calls the passport SDK's finger helpers and reacts to
 * their callbacks with toasts, dialogs, page jumps and activity finishes. A login chain starts at
 * requestFingerLogin, passes the UAF request held by RegisterManager through loginByFinger, and
 * ends in confirmLoginByFinger; the registration guides instead go through registerToFido and end
 * in setLoginFinger or setLoginFingerForPay. When the server answers P01100 or asks for
 * verification, an SMS code is requested and CommonGetSmsCodeCallback forwards to the SMS verify
 * page. Payment flows report their outcome only through the finger-for-pay listener held by
 * LoginFlow, and shared state lives in the LoginFlow and RegisterManager singletons.
 */
package org.velreren.android.video.ui.account.login.finger;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerPassportUtils;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.verify.PhoneVerifySmsCodeUI;
import org.velreren.android.video.ui.account.verify.ReceiveSmsHandler;
import org.velreren.video.module.icommunication.Callback;

public class FingerLoginHelper
{
	/**
	 * Prefix passed to PassportLog.d by the login and guide paths.
	 */
	public static final String TAG = "FingerLoginHelper ";

	/**
	 * Result handler for every SMS code request made here. It hides the loading bar before acting,
	 * maps requestType 32 or 33 to a slide check type, and on success opens the SMS verify page
	 * with the phone number and area code it captured at construction.
	 */
	private static class CommonGetSmsCodeCallback implements GetSmsCodeCallback
	{
		AccountBaseActivity activity;
		String phoneNumber;
		String areaCode;
		int requestType;
		String rpage;
		/**
		 * When true, failure outcomes also notify the pay listener, and success uses page action
		 * 130 instead of 13 for requestType 32.
		 */
		boolean mIsForPay;

		/**
		 * Non-pay form: delegates with isForPay false.
		 */
		private CommonGetSmsCodeCallback(AccountBaseActivity activity, String phoneNumber, String areaCode, int requestType, String rpage) {
			this(activity, phoneNumber, areaCode, requestType, false, rpage);
		}

		private CommonGetSmsCodeCallback(AccountBaseActivity activity, String phoneNumber, String areaCode, int requestType, boolean isForPay, String rpage) {
			this.activity = activity;
			this.phoneNumber = phoneNumber;
			this.areaCode = areaCode;
			this.requestType = requestType;
			this.rpage = rpage;
			mIsForPay = isForPay;
		}

		@Override
		public void onFailed(final String code, final String failMsg)
		{
			activity.dismissLoadingBar();
			// Read up front, but getLevel is only reached when the code is P00223, because &&
			// short-circuits.
			CheckEnvResult secondaryCheckEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
			if ("P00223".equals(code) && secondaryCheckEnvResult.getLevel() != 3){
				// checkType stays 0 for any requestType other than 32 or 33, for example 33 gives
				// 30001 and 32 gives 30000; onSlideVerification uses the same mapping.
				int checkType = 0;
				if (requestType == 33)
					checkType = 30001;
				else if (requestType == 32)
					checkType = 30000;
				// Unlike onSlideVerification, this path also hands over the secondary check token
				// and the request type.
				PassportHelper.toSlideInspection(activity, null, checkType, secondaryCheckEnvResult.getToken(), requestType);
			} else {
				// Any other failure, including P00223 when the level is 3, shows a confirm dialog.
				// The pay listener is notified and the finger activity closed only once the user
				// dismisses it.
				ConfirmDialog.show(activity, failMsg, code, rpage, new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if (mIsForPay)
							callbackFailedForPay(code, failMsg);
						finishFingerActivity(activity);
					}
				});
			}
		}

		@Override
		public void onNeedVcode(String vcode)
		{
		}


		@Override
		public void onNetworkError()
		{
			activity.dismissLoadingBar();
			PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);

			// Pay callers get an empty code and message here, as in onVerifyUpSMS.
			if (mIsForPay)
				callbackFailedForPay("", "");
			finishFingerActivity(activity);
		}

		@Override
		public void onSlideVerification()
		{
			// Does not finish the finger activity, so the slide check opens on top of the current
			// page.
			activity.dismissLoadingBar();
			PassportPingback.click("psprt_P00107", rpage);
			int checkType = 0;
			if (requestType == 33)
			{
				checkType = 30001;
			} else if (requestType == 32)
			{
				checkType = 30000;
			}
			PassportHelper.toSlideVerification(activity, null, checkType);
		}

		@Override
		public void onSuccess()
		{
			activity.dismissLoadingBar();
			PToast.toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
			PassportHelper.hideSoftkeyboard(activity);

			Bundle bundle = new Bundle();
			bundle.putString("phoneNumber", phoneNumber);
			bundle.putString("areaCode", areaCode);
			// page_action_vcode is 13, or 130 for pay, with requestType 32, and 14 with 33; any
			// other type leaves it unset.
			if (requestType == 32)
			{
				final int ACTION_ID = mIsForPay ? 130 : 13;
				bundle.putInt("page_action_vcode", ACTION_ID);
			} else if (requestType == 33)
			{
				bundle.putInt("page_action_vcode", 14);
			}
			LoginFlow.get().setThirdpartyLogin(false);
			// Opens the SMS verify page with id 36 and then closes the finger activity; for any
			// other activity type that close is a no-op.
			activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
			finishFingerActivity(activity);
		}

		@Override
		public void onVerifyUpSMS()
		{
			activity.dismissLoadingBar();
			PassportPingback.click("psprt_P00174", rpage);
			PToast.toast(activity, R.string.psdk_sms_over_limit_tips);

			if (mIsForPay)
				callbackFailedForPay("", "");
			finishFingerActivity(activity);
		}


	}

	private FingerLoginHelper()
	{
	}

	/**
	 * Runs finger authentication for payment and reports only through the pay listener. A
	 * non-empty, non-cancel response is wrapped as JSON under uafResponse and passed to onSuccess.
	 * "cancel" sends two cancel pingbacks and fails with code and message "cancel". An empty
	 * response fails with empty strings.
	 */
	public static void authFingerForPay(final String uafRequest)
	{
		FingerPassportUtils.loginByFinger(uafRequest, true, new Callback<String>()
		{
			@Override
			public void onSuccess(String uafResponse)
			{
				String code = "";
				String msg = "";
				if (PsdkUtils.isEmpty(uafResponse)){
				}else if (!"cancel".equals(uafResponse)){
					Map<String, String> map = new HashMap<>();
					map.put("uafResponse", uafResponse);
					callbackSuccessForPay(new JSONObject(map).toString());
					return;
				}else{
					PassportPingback.click("psprt_cncl", "check_finger");
					PassportPingback.click("psprt_cncl", "finger_login");
					code = "cancel";
					msg = "cancel";
				}
				callbackFailedForPay(code, msg);
			}
		});

	}

	/**
	 * Does nothing when no pay listener is registered in LoginFlow, so calls from non-pay flows
	 * have no effect.
	 */
	public static void callbackFailedForPay(String code, String msg)
	{
		LoginFlow.IFingerForPayListener iFingerForPayListener = LoginFlow.get().getFingerForPayListener();
		if (iFingerForPayListener != null)
			iFingerForPayListener.onFailed(code, msg);
	}

	private static void callbackSuccessForPay(String info)
	{
		LoginFlow.IFingerForPayListener iFingerForPayListener = LoginFlow.get().getFingerForPayListener();
		if (iFingerForPayListener != null)
			iFingerForPayListener.onSuccess(info);
	}

	/**
	 * Posts the capability checks through asyncPost; the finger type check is only reached when
	 * the FIDO-or-keystore check returns false.
	 */
	public static void checkIfMatchFingerLogin()
	{
		PL.basecore().asyncPost(new Runnable()
		{
			@Override
			public void run()
			{
				if (!FingerSDKLoginHelper.checkSupportFidoOrKeystore())
					FingerSDKLoginHelper.checkSupportFingerType();
			}
		});
	}

	/**
	 * Without a page or SMS handler, a P00405 failure falls through to the generic dialog branch.
	 */
	public static void confirmLoginByFinger(final AccountBaseActivity activity, String uafResponse, final String smsCode)
	{
		confirmLoginByFinger(activity, uafResponse, smsCode, null, null);
	}

	/**
	 * Sends the UAF response, wrapped as JSON, together with the SMS code to confirm the login.
	 * showRequestFingerLoginDialog passes an empty code when no verification is needed.
	 */
	public static void confirmLoginByFinger(final AccountBaseActivity activity, String uafResponse, final String smsCode, final AccountBaseUIPage uiPage, final ReceiveSmsHandler smsHandler)
	{

		Map<String, String> map = new HashMap<>();
		map.put("uafResponse", uafResponse);
		FingerSDKLoginHelper.confirmFingerLogin(smsCode, new JSONObject(map).toString(), new RequestCallback()
		{

			@Override
			public void onFailed(final String code, final String failMsg)
			{
				activity.dismissLoadingBar();
				// P00908 shows the login-protection tips dialog and leaves the activity open.
				if ("P00908".equals(code))
				{
					ConfirmDialog.showLoginProtectTipsDialog(activity, failMsg, "accguard_unprodevlogin");
				} else if ("P00405".equals(code) && uiPage instanceof PhoneVerifySmsCodeUI && smsHandler != null)
				{// 短信验证码错误
					// This branch also keeps the activity open and leaves the error display to the
					// SMS verify page.
					final PhoneVerifySmsCodeUI smsVerifyUI = (PhoneVerifySmsCodeUI) uiPage;
					smsHandler.sendEmptyMessage(2);
					smsVerifyUI.onVcodeErrorToast(failMsg, code);
				} else
				{
					// finishActivity closes the activity only for an outer login, so otherwise
					// dismissing the dialog leaves the page in place.
					ConfirmDialog.show(activity, failMsg, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							finishActivity(activity);
						}
					});
				}
			}


			@Override
			public void onNetworkError()
			{
				activity.dismissLoadingBar();
				PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
				finishActivity(activity);
			}

			@Override
			public void onSuccess()
			{
				// Records finger as the last login way and saves the available sign, then always
				// closes the activity, unlike the failure paths.
				PassportPingback.click("", "finger_login0k");
				UserBehavior.setLastLoginWay("PassportFingerLoginActivity: ");

				FingerSDKLoginHelper.saveFingerLoginAvailableSign(true);
				activity.dismissLoadingBar();
				activity.finish();
				PassportLog.d(TAG, "login by finger success");
			}
		});
	}

	/**
	 * Closes the activity only when LoginFlow reports an outer login; otherwise the caller's page
	 * stays.
	 */
	private static void finishActivity(Activity activity)
	{
		if (LoginFlow.get().isFromOuterLogin())
			finishActivity(activity, true);
	}

	/**
	 * Ignores a null activity; need lets showFingerGuideDialog skip the finish.
	 */
	private static void finishActivity(Activity activity, boolean need)
	{
		if (need && activity != null)
			activity.finish();
	}

	/**
	 * instanceof is false for null, so a null activity is ignored as well.
	 */
	private static void finishFingerActivity(Activity activity)
	{
		if (activity instanceof PassportFingerLoginActivity)
			activity.finish();
	}

	public static void guideRegPayFinger(final AccountBaseActivity activity, final String uafRequest)
	{
		guideRegPayFinger(activity, uafRequest, null, null);
	}

	/**
	 * First checks payment registration with the server using uafRequest. On success it starts
	 * FIDO registration with the request and flag held by RegisterManager, and binds the result
	 * through setLoginFingerForPay.
	 */
	public static void guideRegPayFinger(final AccountBaseActivity activity, final String uafRequest, final AccountBaseUIPage uiPage, final ReceiveSmsHandler smsHandler)
	{
		FingerSDKLoginHelper.preFingerForPay(uafRequest, new RequestCallback()
		{
			@Override
			public void onFailed(final String code, final String failMsg)
			{
				// P01100 becomes an SMS request of type 32 for the user's phone, with mIsForPay
				// set so its outcome also reaches the pay listener. The loading bar stays up until
				// that callback hides it.
				if ("P01100".equals(code))
				{
					String phoneNum = PassportUtil.getUserPhone();
					PassportPingback.click("get_sms", "sms_fingerchack");
					obtainSmsCodeForPayRegFinger(activity, phoneNum, 32);
				} else if ("P00405".equals(code) && uiPage instanceof PhoneVerifySmsCodeUI && smsHandler != null)
				{// 短信验证码错误
					activity.dismissLoadingBar();
					PhoneVerifySmsCodeUI smsVerifyUI = (PhoneVerifySmsCodeUI) uiPage;
					smsHandler.sendEmptyMessage(2);
					smsVerifyUI.onVcodeErrorToast(failMsg, code);
				} else
				{
					activity.dismissLoadingBar();
					activity.finish();
					callbackFailedForPay(code, failMsg);
				}
			}

			@Override
			public void onNetworkError()
			{
				// Closes the activity and fails the pay listener with an empty code and message.
				activity.finish();
				callbackFailedForPay("", "");
			}

			@Override
			public void onSuccess()
			{
				FingerPassportUtils.registerToFido(RegisterManager.getInstance().getUafResquest(), RegisterManager.getInstance().isFidoEnable(), new Callback<String>()
				{
					@Override
					public void onSuccess(String uafResponse)
					{
						// Cancel reports code and message "cancel", and an empty response reports
						// empty strings; both close the activity first.
						String code = "";
						String msg = "";
						if (!PsdkUtils.isEmpty(uafResponse))
						{
							if (!"cancel".equals(uafResponse))
							{
								setLoginFingerForPay(activity, uafResponse);
								return;
							} else
							{
								// 用户取消
								PassportPingback.click("psprt_cncl", "check_finger");
								activity.finish();
								code = "cancel";
								msg = "cancel";
							}
						} else
						{
							activity.finish();
						}
						callbackFailedForPay(code, msg);
					}
				});
			}
		});
	}

	public static void guideSetLoginFinger(final AccountBaseActivity activity, final String uafRequest)
	{
		guideSetLoginFinger(activity, uafRequest, null, null);
	}

	/**
	 * Same shape as guideRegPayFinger but for login. P01100 requests an SMS of type 32 without pay
	 * reporting, a successful registration is bound through setLoginFinger, and failures close the
	 * activity instead of notifying a listener.
	 */
	public static void guideSetLoginFinger(final AccountBaseActivity activity, final String uafRequest, final AccountBaseUIPage uiPage, final ReceiveSmsHandler smsHandler)
	{
		FingerSDKLoginHelper.guideRegisterLoginFinger(uafRequest, new RequestCallback()
		{
			@Override
			public void onFailed(final String code, final String failMsg)
			{
				if ("P01100".equals(code))
				{
					String phoneNum = PassportUtil.getUserPhone();
					PassportPingback.click("get_sms", "sms_fingerchack");
					obtainSmsCode(activity, phoneNum, 32, "");
				} else if ("P00405".equals(code) && uiPage instanceof PhoneVerifySmsCodeUI && smsHandler != null)
				{// 短信验证码错误
					activity.dismissLoadingBar();
					PhoneVerifySmsCodeUI smsVerifyUI = (PhoneVerifySmsCodeUI) uiPage;
					smsHandler.sendEmptyMessage(2);
					smsVerifyUI.onVcodeErrorToast(failMsg, code);
				} else
				{
					activity.dismissLoadingBar();
					ConfirmDialog.show(activity, failMsg, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							activity.finish();
						}
					});
				}
			}


			@Override
			public void onNetworkError()
			{
				activity.dismissLoadingBar();
				PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
				activity.finish();
			}

			@Override
			public void onSuccess()
			{
				// Hidden before the FIDO prompt; setLoginFinger shows it again while binding.
				activity.dismissLoadingBar();
				FingerPassportUtils.registerToFido(RegisterManager.getInstance().getUafResquest(), RegisterManager.getInstance().isFidoEnable(), new Callback<String>()
				{
					@Override
					public void onSuccess(String uafResponse)
					{
						// Cancel closes after a pingback, and an empty response shows the
						// set-failed toast; both end at the finish below.
						if (!PsdkUtils.isEmpty(uafResponse))
						{
							if (!"cancel".equals(uafResponse))
							{
								setLoginFinger(activity, uafResponse);
								return;
							}
							else
							{
								PassportPingback.click("psprt_cncl", "check_finger");
								activity.dismissLoadingBar();
							}
						} else
						{
							activity.dismissLoadingBar();
							PToast.toast(activity, R.string.psdk_finger_set_failed);
						}
						activity.finish();
					}
				});
			}
		});
	}

	/**
	 * True when the LoginFlow login action is 7, 17 or 30, or when a LiteAccountActivity was
	 * started with actionid extra 17 (defaulting to 1 when absent). showFingerGuideDialog then
	 * skips the guide.
	 */
	private static boolean isLoginHasCallback(Activity activity)
	{
		boolean haveCallback = false;
		if (LoginFlow.get().getLoginAction() == 7 || LoginFlow.get().getLoginAction() == 17 || LoginFlow.get().getLoginAction() == 30
		)
		{
			haveCallback = true;
		} else if (activity instanceof LiteAccountActivity)
		{
			Intent intent = activity.getIntent();
			if (intent != null)
			{
				int actionid = PsdkUtils.getIntExtra(intent, "actionid", 1);
				if (actionid == 17)
				{
					haveCallback = true;
				}
			}
		}
		return haveCallback;
	}

	/**
	 * Does nothing when no phone is stored from logout, or when the activity is neither a
	 * PhoneAccountActivity nor a LiteAccountActivity. Both page types receive KEY_FINGER_FROM
	 * 30002 in the bundle.
	 */
	private static void jumpToPhoneSmsPage(AccountBaseActivity activity)
	{
		String phoneNum = PassportUtil.getUserPhoneWhenLogout();
		if (!PsdkUtils.isEmpty(phoneNum))
		{
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_FINGER_FROM", 30002);
			if (activity instanceof PhoneAccountActivity)
			{
				((PhoneAccountActivity) activity).replaceUIPage(UiId.LOGIN_RESMS.ordinal(), true, bundle);
			} else if (activity instanceof LiteAccountActivity)
			{
				LiteReSmsLoginUI.show(activity, bundle);
			}
		}
	}

	/**
	 * Opens page 6100 with the phone, the area code, an empty area name and security set to true.
	 */
	private static void jumpToQrVerifyPage(AccountBaseActivity activity, String phone, String areaCode)
	{
		Bundle bundle = new Bundle();
		bundle.putString("phoneNumber", phone);
		bundle.putString("areaCode", areaCode);
		bundle.putString("areaName", "");
		bundle.putBoolean("security", true);
		activity.jumpToPageId(6100, false, false, bundle);
	}

	/**
	 * Returns false without asking the SDK once the shown-dialog flag is set;
	 * showRequestFingerLoginDialog calls saveShowFingerDialogAlready(true) before prompting.
	 */
	public static boolean matchFingerLogin()
	{
		boolean matchFingerLogin = false;
		if (FingerSDKLoginHelper.isShowFingerDialogAlready())
		{
			PassportLog.d(TAG, "finger login dialog has show already ");
		} else
		{
			matchFingerLogin = FingerSDKLoginHelper.matchFingerLogin();
		}
		return matchFingerLogin;
	}

	/**
	 * Reads the area code from the current user on each call; the callback keeps the phone and
	 * area code so the SMS verify page receives the same values.
	 */
	private static void obtainSmsCode(final AccountBaseActivity activity, final String phoneNumber, final int requestType, String rpage)
	{
		String areaCode = PassportUtil.getUserPhoneAreaCode();
		RegisterManager.getInstance().getSmsCode(requestType, phoneNumber, areaCode, new CommonGetSmsCodeCallback(activity, phoneNumber, areaCode, requestType, rpage));
	}

	/**
	 * Same request, but with mIsForPay true and an empty rpage.
	 */
	private static void obtainSmsCodeForPayRegFinger(final AccountBaseActivity activity, final String phoneNumber, final int requestType)
	{
		String areaCode = PassportUtil.getUserPhoneAreaCode();
		RegisterManager.getInstance().getSmsCode(requestType, phoneNumber, areaCode, new CommonGetSmsCodeCallback(activity, phoneNumber, areaCode, requestType, true, ""));
	}

	/**
	 * Slide-token variant; it always builds a non-pay callback with the given rpage.
	 */
	public static void obtainSmsCodeWithSlideToken(final AccountBaseActivity activity, final String phoneNumber, String slideToken, final int requestType, String rpage)
    {
        String areaCode = PassportUtil.getUserPhoneAreaCode();
        RegisterManager.getInstance().getSmsCodeWithSlideToken(requestType, phoneNumber, areaCode, slideToken, new CommonGetSmsCodeCallback(activity, phoneNumber, areaCode, requestType, rpage));
    }

	public static void requestFingerLogin(AccountBaseActivity activity)
	{
		requestFingerLogin(activity, false);
	}

	/**
	 * Returns silently when matchFingerLogin is false; otherwise uses the user id and phone
	 * remembered from logout.
	 */
	public static void requestFingerLogin(AccountBaseActivity activity, boolean hasFinger)
	{
		if (!matchFingerLogin())
			return;
		String userId = PassportUtil.getLastUserIdWhenLogout();
		String phoneNum = PassportUtil.getUserPhoneWhenLogout();
		requestFingerLoginReal(activity, hasFinger, userId, phoneNum);
	}

	public static void requestFingerLoginReal(final AccountBaseActivity activity, final boolean hasFinger, final String logoutUserId, final String logoutPhoneNum){
		requestFingerLoginReal(activity, hasFinger, logoutUserId,logoutPhoneNum,false);
	}
	/**
	 * Shows the loading bar and asks the SDK to start finger login for the logged-out user. On
	 * success it either prompts for the fingerprint (hasFinger true) or goes to the re-SMS login
	 * page. needShowDialog only affects failures, which then show the server message before the
	 * outer-login finish.
	 */
	public static void requestFingerLoginReal(final AccountBaseActivity activity, final boolean hasFinger, final String logoutUserId, final String logoutPhoneNum, final boolean needShowDialog)
	{
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		FingerSDKLoginHelper.requestFingerLogin(logoutUserId, "", new RequestCallback()
		{
			@Override
			public void onNetworkError()
			{
				activity.dismissLoadingBar();
				finishActivity(activity);
			}

			@Override
			public void onSuccess()
			{
				activity.dismissLoadingBar();
				if (hasFinger)
					showRequestFingerLoginDialog(activity, logoutPhoneNum);
				else
					jumpToPhoneSmsPage(activity);
			}

			@Override
			public void onFailed(final String code, final String failMsg)
			{
				activity.dismissLoadingBar();
				if (needShowDialog)
				{
					ConfirmDialog.show(activity, failMsg, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							finishActivity(activity);
						}
					});
				}else
				{
					finishActivity(activity);
				}
			}
		});
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered there in this process see
	 * it; setLoginFinger sends FINGER_SET_RESULT_SUCCESS.
	 */
	public static void sendBroadcastToSwitch(final Context mContext, String result)
	{
		Intent intent = new Intent();
		intent.setAction("IPassport.BroadCast.Finger.Register");
		intent.putExtra("KEY_FINGER_RESULT", result);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Binds the registered fingerprint for login with type 1; setLoginFingerForPay uses 2. Every
	 * outcome ends by closing the activity.
	 */
	private static void setLoginFinger(final AccountBaseActivity activity, String uafResponse)
	{
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		Map<String, String> map = new HashMap<>();
		map.put("uafResponse", uafResponse);
		FingerSDKLoginHelper.setLoginFinger(new JSONObject(map).toString(), 1, new RequestCallback()
		{
			@Override
			public void onFailed(final String code, final String failMsg)
			{
				activity.dismissLoadingBar();
				ConfirmDialog.show(activity, failMsg, new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						activity.finish();
					}
				});
			}


			@Override
			public void onNetworkError()
			{
				activity.dismissLoadingBar();
				PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
				activity.finish();
			}

			@Override
			public void onSuccess()
			{
				activity.dismissLoadingBar();
				PassportPingback.click("", "open_fingerok");
				final String userName = PassportUtil.getUserName();
				// The success toast includes the current user name.
				final String msg = activity.getString(R.string.psdk_set_finger_success, userName);
				PToast.toast(activity, msg);
				FingerSDKLoginHelper.saveFingerLoginAvailableSign(true);

				sendBroadcastToSwitch(activity, "FINGER_SET_RESULT_SUCCESS");

				activity.finish();
			}
		});
	}

	/**
	 * Every outcome reports to the pay listener: failure once the dialog is dismissed, a network
	 * error with empty strings, and success with the string "success".
	 */
	private static void setLoginFingerForPay(final AccountBaseActivity activity, String uafResponse)
	{
		activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
		Map<String, String> map = new HashMap<>();
		map.put("uafResponse", uafResponse);
		FingerSDKLoginHelper.setLoginFinger(new JSONObject(map).toString(), 2, new RequestCallback()
		{
			@Override
			public void onFailed(final String code, final String failMsg)
			{
				activity.dismissLoadingBar();
				ConfirmDialog.show(activity, failMsg, new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						callbackFailedForPay(code, failMsg);
						activity.finish();
					}
				});
			}


			@Override
			public void onNetworkError()
			{
				activity.dismissLoadingBar();
				callbackFailedForPay("", "");
				PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
				activity.finish();
			}

			@Override
			public void onSuccess()
			{
				activity.dismissLoadingBar();
				PassportPingback.click("", "open_fingerok");
				final String msg = activity.getString(R.string.psdk_finger_set_success);
				PToast.toast(activity, msg);
				callbackSuccessForPay("success");
				activity.finish();
			}
		});
	}

	public static void showFingerGuideDialog(Activity activity)
	{
		showFingerGuideDialog(activity, true);
	}

	/**
	 * Starts the finger activity with request code 1000 only when the login has no callback and
	 * the SDK allows guiding registration. On each of the three paths the calling activity is then
	 * finished when needFinish is true.
	 */
	public static void showFingerGuideDialog(Activity activity, boolean needFinish)
	{
		if (isLoginHasCallback(activity))
		{
			finishActivity(activity, needFinish);
			PassportLog.d(TAG, "login has callback so not register finger");
			return;
		}

		if (!FingerSDKLoginHelper.checkCanGuideRegisterFigner())
		{
			finishActivity(activity, needFinish);
			PassportLog.d(TAG, "login not macth finger, so not guide");
			return;
		}

		PassportFingerLoginActivity.start(activity, 1000);
		finishActivity(activity, needFinish);
	}

	/**
	 * Marks the dialog as shown before prompting, so the mark is set even when the prompt is
	 * cancelled or fails.
	 */
	public static void showRequestFingerLoginDialog(final AccountBaseActivity activity, final String phoneNum)
	{
		FingerSDKLoginHelper.saveShowFingerDialogAlready(true);

		final RegisterManager registerManager = RegisterManager.getInstance();
		FingerPassportUtils.loginByFinger(RegisterManager.getInstance().getUafResquest(), RegisterManager.getInstance().isFidoEnable(), new Callback<String>()
		{
			@Override
			public void onSuccess(String uafResponse)
			{
				if (!PsdkUtils.isEmpty(uafResponse))
				{
					if (!"cancel".equals(uafResponse))
					{
						// Stores the response in RegisterManager first. When verification is
						// needed, an SMS of type 33 is sent, and on success the SMS verify page
						// gets action 14. Otherwise the login is confirmed at once with an empty
						// SMS code.
						RegisterManager.getInstance().setLoginFingerResult(uafResponse);
						if (registerManager.isNeedVerify())
						{
							PassportPingback.click("get_sms", "sms_fingerchack");
							obtainSmsCode(activity, phoneNum, 33, "");
						} else
						{
							confirmLoginByFinger(activity, uafResponse, "");
						}
						return;
					} else
					{
						activity.dismissLoadingBar();
						PassportPingback.click("psprt_cncl", "check_finger");
					}
				} else
				{
					activity.dismissLoadingBar();
					PToast.toast(activity, R.string.psdk_finger_auth_failed);
				}
				// Cancel and an empty response both reach this point; the activity closes only for
				// an outer login.
				PassportPingback.click("psprt_cncl", "finger_login");
				finishActivity(activity);
			}
		});
	}

}
