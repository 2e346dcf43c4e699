/*
 * Shows the page after a password-reset email has been sent. It displays the address from
 * RegisterManager and runs a 60-second countdown that keeps the resend link disabled. Tapping
 * resend calls the send API and restarts the countdown, and the submit button opens a webmail site
 * built from the address's domain. CountDownHandler ticks once a second, calling onCountChange on
 * each tick and onCountZero when the count runs out. onDestroyView drops pending ticks, and the
 * back key leaves for a page chosen from the reset call's origin and the login state.
 */
package org.velreren.android.video.ui.account.modifypwd;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Page shown after the password reset email has been sent
 * 
 */
public class ModifyPwdSentUI extends AccountBaseUIPage{
	public static final String PAGE_TAG = "ModifyPwdSentUI";
	private TextView tv_emailsent_name,tv_emailsent_resend,tv_submit;
	public static final int INTERVAL = 60;
	public static final int MSG_PROCESS = 1;
	/**
	 * Holds the page only through a weak reference, so queued messages do not keep it alive; once
	 * the page is collected, the tick chain stops because nothing is rescheduled.
	 */
	private static class CountDownHandler extends Handler{
		private WeakReference<ModifyPwdSentUI> uiRef;
		private int count;
		public CountDownHandler(ModifyPwdSentUI ui){
			uiRef = new WeakReference<ModifyPwdSentUI>(ui);
		}
		@Override
		public void handleMessage(Message msg) {
			if(MSG_PROCESS == msg.what){
				ModifyPwdSentUI ui;
				// Trace after start: the first message shows 59, each later one a second apart
				// shows one less, until 0 is shown at about 59 s. The next tick, at about 60 s,
				// finds count 0 and takes the else branch, which re-enables resend and posts
				// nothing more.
				if(count > 0){
					count--;
					ui = uiRef.get();
					if(ui != null){
						ui.onCountChange(count);
						sendEmptyMessageDelayed(MSG_PROCESS, 1000);
					}
				}else{
					count = INTERVAL;
					ui = uiRef.get();
					if(ui != null){
						ui.onCountZero();						
					}
				}
			}
		}
		/**
		 * Removing queued ticks first keeps repeated starts, from resend or a failed request, from
		 * running two chains that would count down twice as fast.
		 */
		public void start(){
			removeMessages(MSG_PROCESS);
			count = INTERVAL;
			sendEmptyMessage(MSG_PROCESS);
		}
	}
	private CountDownHandler countDownHandler;
	@Override
	protected String getPageTag() {
		return PAGE_TAG;
	}
	
	@Override
	protected String getRpage() {
        return "al_findpwd_input_verification";
	}

	/**
	 * Returns to the page from which the password change was started
	 */
	private void handleModifyPwdCall(){
		// When logged in, origin 4 goes to UNDERLOGIN and any other origin finishes the activity.
		// When logged out, origins 1, 3 and 2 map to login pages. The default branch returns early
		// so the null id is never used.
		int from = RegisterManager.getInstance().getModifyPwdCall().from;
		if(PL.isLogin()){
			if(from != 4){
				mActivity.finish();
			}else{
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
			}
		}else{
			UiId id = null;
			switch(from){
			case 1:
				id= UiId.LOGIN_PHONE;
				break;
			case 3:
				id= UiId.LOGIN_MAIL;
				break;
			case 2:
				id= UiId.LOGIN_REPWD;
				break;
			default:
				mActivity.finish();
				return;
			}
            mActivity.replaceUIPage(id.ordinal(), true, null);
		}		
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_modifypwd_sent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.includeView = view;		
		findViews();
		// Starting here means resend is disabled for the first 60 seconds the page is shown.
		countDown();//start count
		this.onUICreated();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			PassportPingback.click("psprt_back", getRpage());
			handleModifyPwdCall();
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {		
		// Pending ticks would otherwise call onCountChange on views after they are gone;
		// countDownHandler is set in onViewCreated, which runs before this.
		countDownHandler.removeMessages(MSG_PROCESS);		
		super.onDestroyView();
	}
	private void countDown(){
		if(countDownHandler == null){
			countDownHandler = new CountDownHandler(this);
		}
		countDownHandler.start();
	}
	
	private void findViews(){
		tv_emailsent_name = (TextView) includeView.findViewById(R.id.tv_emailsent_name);
		tv_emailsent_resend = (TextView) includeView.findViewById(R.id.tv_emailsent_resend);
		tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
		
		String text = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), RegisterManager.getInstance().getSendSuccessEmail());
		tv_emailsent_name.setText(Html.fromHtml(text));
		
		tv_emailsent_resend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				reSendEmail();
				// The countdown restarts right away, before the request's outcome is known.
				countDown();//start count
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.click("go2mil", getRpage());
				PassportHelper.jump2SysWebview(getUrl(RegisterManager.getInstance().getSendSuccessEmail()));
			}
		});
	}
	private String getUrl(String emailUrl) {
		if(TextUtils.isEmpty(emailUrl))
			return "";
		emailUrl = emailUrl.split("@")[1];	
		emailUrl = emailUrl.equals("gmail.com") ? "google.com" : emailUrl;
		return "http://mail." + emailUrl;
		
	}
	private void reSendEmail(){	
		PassportPingback.click("iv_resent", getRpage());	
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
		PassportApi.sendVerifyEmail(RegisterManager.getInstance().getSendSuccessEmail(), new ICallback<Void>(){
			public void onSuccess(Void v) {
				// The callback can arrive after the page is detached, so it returns before
				// touching mActivity.
				if(!isAdded()){
					return;
				}
				mActivity.dismissLoadingBar();
			}
			public void onFailed(Object error) {
				if(!isAdded()){
					return;
				}
				mActivity.dismissLoadingBar();
				// On failure the countdown restarts. A String error is shown in a dialog; anything
				// else is treated as a network failure.
				countDown();
				if(error != null && error instanceof String){
					ConfirmDialog.show(mActivity, (String)error, null, "");
				}else{
					PassportPingback.click("psprt_timeout", getRpage());
					PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
				}
			}
		});		
	}
	private void onCountChange(int count){
		// The remaining seconds fill the format argument of the retip string, and the link stays
		// disabled while counting.
		tv_emailsent_resend.setText(mActivity.getString(R.string.psdk_modify_pwd_emailsent_retip, count));
		tv_emailsent_resend.setEnabled(false);
	}
	private void onCountZero(){
		tv_emailsent_resend.setText(R.string.psdk_modify_pwd_emailsent_resend);
		tv_emailsent_resend.setEnabled(true);
	}
}
