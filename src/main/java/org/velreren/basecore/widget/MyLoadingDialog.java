/*
 * Shows a loading dialog that draws its own content in place of ProgressDialog's default look.
 * onCreate picks one of two layouts from isLoginStyle, picks an optional progress image, and fills
 * in displayedText. Because onCreate reads these fields, setIsLoginStyle and setDisplayedText must
 * be called before the dialog is first shown. show and dismiss log framework exceptions instead of
 * throwing them, and dismiss also clears the style and text fields.
 */
package org.velreren.basecore.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.widget.R;

public class MyLoadingDialog extends ProgressDialog {
	private View loadingView;

	private Context context;

	private boolean isLoginStyle;

	/**
	 * Used only together with isLoginStyle: when true, rsimg replaces the default toast progress
	 * drawable.
	 */
	private boolean isQRlogin = false;

	private int rsimg;

	private String displayedText;

	public MyLoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyLoadingDialog(Context context, boolean isQRlogin, int rsimg) {
		super(context);
		this.context = context;
		this.isQRlogin = isQRlogin;
		this.rsimg = rsimg;
	}

	@Override
	public void dismiss() {
		// Any exception from the framework dismiss is logged and swallowed, so the field reset
		// below always runs.
		try {
			super.dismiss();
		} catch (Exception e) {
			DebugLog.e("MyLoadingDialog", "dismiss:", e);
		}
		loadingView = null;
		isLoginStyle = false;
		displayedText = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no window, onCreate returns after ProgressDialog's own setup, and the custom layout
		// is never applied.
		if (getWindow() == null) {
			return;
		}
		View txt = null;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		if (isLoginStyle) {
			loadingView = UIUtils.inflateView(context, R.layout.phone_custom_view_toast_template, null);
			txt = loadingView.findViewById(R.id.phone_custom_toast_text);
			int imgdraw = R.drawable.phone_toast_progress_img;
			// For example, new MyLoadingDialog(ctx, true, someDrawable) plus setIsLoginStyle(true)
			// spins someDrawable; with isQRlogin false, the constructor's rsimg is ignored.
			if (isQRlogin) {
				imgdraw = rsimg;
			}
			((ProgressBar) loadingView.findViewById(R.id.phone_custom_toast_img)).setIndeterminateDrawable(context.getResources().getDrawable(imgdraw));
		} else {
			loadingView = UIUtils.inflateView(context, R.layout.lab_footer, null);
			txt = loadingView.findViewById(R.id.textView1);
		}
		loadingView.setVisibility(View.VISIBLE);
		// The text is applied only when the id resolved to a TextView and a text was set;
		// otherwise the layout's own text stays.
		if (txt instanceof TextView && displayedText != null) {
			((TextView) txt).setText(displayedText);
		}
		setContentView(loadingView);
	}

	public void setDisplayedText(String text) {
		displayedText = text;
	}

	public void setIsLoginStyle(boolean login) {
		isLoginStyle = login;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			DebugLog.e("MyLoadingDialog", "show:", e);
		}
	}

}
