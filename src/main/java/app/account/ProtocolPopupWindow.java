/*
 * Shows a full-screen popup with a transparent background that presents a title, a web page loaded
 * from a given URL, a link-styled tip line and cancel/confirm buttons. The constructor inflates
 * and binds the layout, and show() then places it at the center of the activity's decor view. Only
 * a weak reference to the activity is kept, and both the page load and show() check that the
 * activity is still usable first.
 */
package app.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.thirdparty.EzWebView;

import app.theme.ThemeManager;
import org.velreren.android.corejar.debug.DebugLog;

import passport.api.PassportSdk;

import ui.helper.PBUIHelper;

import passport.settings.PassportUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;

public class ProtocolPopupWindow extends PopupWindow {
	/**
	 * Weak, so the popup does not keep the Activity reachable on its own; every use goes through
	 * get() plus a liveness check.
	 */
	private WeakReference<Activity> activityRef;

	public ProtocolPopupWindow(final Activity activity, String title, String protocolUrl,
                               String bottomTips, final View.OnClickListener cancelListener, final View.OnClickListener confirmListener) {
		activityRef = new WeakReference<>(activity);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		// Not focusable, so the popup does not take input focus from the activity window.
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置View
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_register_aleartlayout, null,false);
        setContentView(view);
		bindContent(view, title, protocolUrl, bottomTips, cancelListener, confirmListener);
	}

	private void bindContent(View view, String title, String protocolUrl,String bottomTips ,final View.OnClickListener cancelListener, final View.OnClickListener confirmListener) {
		TextView CancelText, ConfirmText,ProtocolTitle,tvBottomTips;

		try {
			CancelText = (TextView) view.findViewById(R.id.cancel);
			CancelText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button dismisses the popup before calling its listener, so the callback
					// always runs with the popup already closed; a null listener just closes it.
					dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
			ConfirmText = (TextView) view.findViewById(R.id.confirm);
			ConfirmText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if (confirmListener != null) {
						confirmListener.onClick(v);
					}
				}
			});
			ProtocolTitle = (TextView) view.findViewById(R.id.psdk_protocl_title);
			ProtocolTitle.setText(title);
			EzWebView webView = (EzWebView) view.findViewById(R.id.psdk_protocl_webview);
			if (PassportUtils.isActivityAlive(activityRef.get())) {
				webView.loadUrl(protocolUrl);
			}
			tvBottomTips = (TextView) view.findViewById(R.id.psdk_tv_bottom_tips);

			// The theme's link color is the fallback; a non-empty color string from the service
			// API takes precedence. Either must be a format Color.parseColor accepts, or it throws
			// IllegalArgumentException into the catch below.
			String color = ThemeManager.getInstance().getTheme().linkTextColor;

			PBUIHelper.buildLinkText(tvBottomTips, bottomTips, Color.parseColor(!TextUtils.isEmpty(PassportSdk.getServiceApi().getLinkTextColor()) ?
					PassportSdk.getServiceApi().getLinkTextColor() : color));
		} catch (Exception ex) {
			// Debug builds rethrow so binding errors surface; otherwise the trace is printed and
			// the popup keeps whatever views were bound before the failure.
			if(DebugLog.isDebug()==true){
				throw ex;
			}else{
				ex.printStackTrace();			
			}

		}
	}

	public void show() {
		// If the activity is gone or finishing, show() does nothing.
		if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
			showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
