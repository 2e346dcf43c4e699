/*
 * Base for account pages. It logs a click when the back key arrives, requires subclasses to name
 * their tag and rpage, and stores the current user id as both the latest and a successful login
 * user.
 */
package app.ui.page;

import android.view.KeyEvent;
import android.view.View;

import passport.settings.PassportPrefs;
import passport.settings.PingbackLogger;
import passport.api.UserInfoUtils;
import ui.view.ViewTreeApplier;

public abstract class BaseAccountPage extends BaseFragment {
	protected View rootView = null;

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PingbackLogger.sendClick("psprt_back", getRpage());
		}
		// Not consuming the key lets FragmentPageNavigator.handleKeyDown still pop this page or
		// clear the stack.
		return false;
	}

	protected void onPageLoaded() {

	}

	protected void dismissLoading() {
		ViewTreeApplier.applyToActivity(activity);
	}

	protected abstract String getPageTag();

	protected abstract String getRpage();


	/**
	 * 记录当前登录用户。
	 */
	protected void sendPageStatistics() {
		String login_user_id = UserInfoUtils.getUserId();
		PassportPrefs.setLatestLoginUserId(login_user_id);
		PassportPrefs.saveSuccessLoginUser(login_user_id);
	}
}
