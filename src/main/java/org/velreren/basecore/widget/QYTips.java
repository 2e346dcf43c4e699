/*
 * Provides static helpers for centered toasts and for a single shared tips or loading dialog held
 * in mDialog. The private showTipsDialog builds every tips and loading dialog: it dismisses the
 * current one, creates the requested kind, shows it, and adds listeners. Those listeners clear
 * mDialog on dismiss and close the dialog on the back key. showProgressDialog instead does nothing
 * while any dialog is showing. updateMessage then changes its text. Most toast variants resolve
 * their resources and then call the private showToast, which inflates dialog_tips_layout. Boolean
 * flags there decide whether the icon and text appear.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.widget.R;

/**
 * toast和提示对话框的工具类
 */
public class QYTips {
	private static final String	TAG						= "QYTips";

	/**
	 * These constants are the dialogType values showTipsDialog switches on; any other value
	 * returns without showing anything.
	 */
	private static final int	DIALOG_TYPE_VERT_ICON	= 0;	// Vertical tips dialog with icon

	private static final int	DIALOG_TYPE_VERT_LOADING	= 1;	// Vertical loading dialog

	private static final int	DIALOG_TYPE_HORI_LOADING	= 2;	// Horizontal loading dialog

	/**
	 * The one dialog this class manages at a time; null when none is tracked.
	 */
	private static Dialog mDialog;

	/**
	 * 隐藏提示等待框
	 */
	public static boolean dismissDialog() {
		// Returns true only when a showing dialog was actually dismissed. The back-key listener
		// relies on that result to decide whether the key is consumed.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				return true;
			}
			// A reference to a dialog that is no longer showing is dropped, so the next show
			// creates a fresh one.
			mDialog = null;
		} catch (Exception e) {
			DebugLog.e(TAG, "dismissDialog error:", e);
		}
		return false;
	}

	/**
	 * 显示失败提示
	 * @param text 提示语
	 */
	public static void showFailedToast(Context context, String text) {
		showToast(context, R.drawable.toast_fail, text);
	}

	/**
	 * 显示水平等待提示
	 * @param activity
	 * @param text 提示语
	 */
	public static void showHoriLoadingDialog(Activity activity, String text) {
		// Loading dialogs take no icon, so 0 is passed for imgId.
		showTipsDialog(activity, 0, text, DIALOG_TYPE_HORI_LOADING);
	}

	/**
	 * 显示加载文本toast，增加空判断
	 * 
	 * @param context
	 * @param string
	 */
	public static void showLongRectToast(Context context, String string) {
		if (context == null) {
			return;
		}
		// Shows a plain text toast of short duration through ToastUtils.
		ToastUtils.defaultToast(context, string, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示进度提示
	 * @param context
	 * @param text 提示语
	 * @param cancelListener 取消监听
	 */
	public static void showProgressDialog(Context context, String text, OnCancelListener cancelListener) {
		// If any dialog, of any type, is already showing, this call does nothing and the new text
		// is not applied; use updateMessage for that.
		if (mDialog == null || !mDialog.isShowing()) {
			try {
				mDialog = new ProgressDialog(context);
				((ProgressDialog) mDialog).getWindow().setGravity(Gravity.CENTER);
				((ProgressDialog) mDialog).setProgressStyle(android.R.attr.progressBarStyleSmall);
				((ProgressDialog) mDialog).setMessage(text);
				((ProgressDialog) mDialog).setIndeterminate(false);

				// The dialog can be cancelled only when a cancel listener is supplied.
				if (cancelListener != null) {
					mDialog.setCancelable(true);
					mDialog.setOnCancelListener(cancelListener);
				} else {
					mDialog.setCancelable(false);
				}
				mDialog.setCanceledOnTouchOutside(false);
				// Returns true for BACK and MENU, so those keys are consumed before the dialog's
				// default key handling.
				mDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
					}
				});
				mDialog.show();
			} catch (Exception e) {
				DebugLog.e(TAG, "showSystemDialog error:", e);
			}
		}
	}

	/**
	 * 显示成功提示
	 * @param text 提示语
	 */
	public static void showSuccessToast(Context context, String text) {
		showToast(context, R.drawable.toast_success, text);
	}

	/**
	 * 显示tips对话框，前面显示图标，后面跟着显示文本
	 * @param activity 显示tips对话框的activity
	 * @param imgId tips对话框图标
	 * @param textId tips对话框上显示的文本在资源表中的id
	 */
	public static void showTipsDialog(Activity activity, int imgId, int textId) {
		if (activity != null) {
			try {
				// getString throws for an unknown resource id; the exception is caught and logged,
				// so no dialog appears.
				showTipsDialog(activity, imgId, activity.getString(textId), DIALOG_TYPE_VERT_ICON);
			} catch (Exception e) {
				DebugLog.e(TAG, "showTipsDialog error:", e);
			}
		}
	}

	/**
	 * 显示竖向的loading提示
	 * @param activity
	 * @param text 提示语
	 */
	public static void showVertLoadingDialog(Activity activity, String text) {
		showTipsDialog(activity, 0, text, DIALOG_TYPE_VERT_LOADING);
	}

	/**
	 * 显示tips对话框，前面显示图标，后面跟着显示文本
	 * @param activity 显示tips对话框的activity
	 * @param imgId tips对话框图标
	 * @param text tips对话框上显示的文本
	 * @param dialogType 对话框类型
	 */
	private static void showTipsDialog(Activity activity, int imgId, String text, int dialogType) {
		try {
			// Dismissing first keeps at most one managed dialog on screen.
			dismissDialog();
			switch (dialogType) {
			case DIALOG_TYPE_HORI_LOADING:
				mDialog = new CircleLoadingDialog(activity, text);
				break;
			case DIALOG_TYPE_VERT_LOADING:
				mDialog = new LoadingDialog(activity, text);
				break;
			case DIALOG_TYPE_VERT_ICON:
				mDialog = new TipsDialog(activity, imgId, text, false);
				break;
			default:
				return;
			}
			// mDialog is assigned before show(), so a dialog's onCreate can already reach itself
			// through mDialog.
			mDialog.show();
			mDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The isShowing check matters when the old dialog's dismiss callback arrives
					// after a newer dialog is stored. That newer dialog is showing, so it is not
					// nulled.
					if (mDialog != null && !mDialog.isShowing()) {
						mDialog = null;
					}
				}
			});
			mDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed only when a showing dialog was dismissed; otherwise it
					// falls through to default handling.
					return keyCode == KeyEvent.KEYCODE_BACK && dismissDialog();
				}
			});
		} catch (Exception e) {
			DebugLog.e(TAG, "showTipsDialog error:", e);
		}
	}

	/**
	 * 显示toast方法(只显示文本)
	 * @param stringID
	 */
	public static void showToast(Context context, int stringID) {
		if (context == null) {
			return;
		}
		// hiddenIcon is true, so the icon view is hidden even though imgID is 0.
		showToast(context, 0, context.getString(stringID), false, true);
	}

	/**
	 * 显示toast的方法，同时显示图标和文本
	 * @param imgID 图标在资源表中的id
	 * @param strngID 文本在资源表中的id int
	 */
	public static void showToast(Context context, int imgID, int strngID) {
		if (context == null) {
			return;
		}
		String string;
		try {
			string = context.getString(strngID);
		} catch (Exception e) {
			return;
		}
		showToast(context, imgID, string);
	}

	/**
	 * 显示toast的方法，同时显示图标和文本
	 * @param imgID 图标在资源表中的id
	 * @param text 文本
	 */
	public static void showToast(Context context, int imgID, String text) {
		showToast(context, imgID, text, false, false);
	}

	/**
	 * Shared builder for the image-and-text toasts. The icon shows only when imgID is nonzero and
	 * hiddenIcon is false, and the text only when it is non-empty. The spinner is always hidden.
	 * For example, showSuccessToast(ctx, "Saved") passes toast_success with both flags false,
	 * giving an icon, the text and short duration.
	 */
	private static void showToast(Context context, int imgID, String text, boolean isLongDuration, boolean hiddenIcon) {
		if (context == null) {
			return;
		}
		try {
			View view = UIUtils.inflateView(context, R.layout.dialog_tips_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.tips_hint);
			ImageView imageView = (ImageView) view.findViewById(R.id.tips_img);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.tips_loading);
			if (imageView != null && imgID != 0 && !hiddenIcon) {
				imageView.setImageResource(imgID);
				imageView.setVisibility(View.VISIBLE);
			}
			if (imageView != null && hiddenIcon) {
				imageView.setVisibility(View.GONE);
			}
			if (textView != null && !TextUtils.isEmpty(text)) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			Toast toast = ToastUtils.newToast(context);
			toast.setView(view);
			toast.setDuration(isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			DebugLog.e(TAG, "showToast error:", e);
		}
	}

	/**
	 * 显示只有一张图片的toast
	 * @param context
	 */
	public static void showToast(Context context, Drawable drawable) {
		// A null context or drawable shows nothing.
		if (context == null || drawable == null) {
			return;
		}
		View toastView = UIUtils.inflateView(context, R.layout.custom_one_image_toast, null);
		if (toastView != null) {
			ImageView imageView = (ImageView) toastView.findViewById(R.id.custom_toast_image);
			if (imageView != null) {
				imageView.setImageDrawable(drawable);
			}
			Toast toast = ToastUtils.newToast(context);
			toast.setView(toastView);
			// Image-only toasts always use long duration, unlike the text toasts above.
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 显示toast方法(只显示文本)
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		showToast(context, 0, text, false, true);
	}

	/**
	 * 
	 * @param imgName 图片在资源表中的名称(拼接的时候不要加图标后缀，如果有，就加上) String
	 * @param textName 文本在资源表中的名称 String
	 */
	@Deprecated
	public static void showToast(Context context, String imgName, String textName) {
		int imgID;
		int strngID;
		try {
			// Names are turned into ids at run time; if either lookup throws, no toast is shown.
			imgID = ResourcesTool.getResourceIdForDrawable(imgName);
			strngID = ResourcesTool.getResourceIdForString(textName);
		} catch (Exception e) {
			return;
		}
		showToast(context, imgID, strngID);
	}

	/**
	 * 更新Message
	 * @param msg
	 */
	public static void updateMessage(String msg) {
		if (mDialog != null && mDialog.isShowing()) {
			// Only ProgressDialog instances, such as the one from showProgressDialog or a
			// CircleLoadingDialog, take the new message. A TipsDialog is left unchanged.
			if (mDialog instanceof ProgressDialog) {
				((ProgressDialog) mDialog).setMessage(msg);
			}
		}
	}

	/**
	 * Horizontal loading dialog: clears the dim behind and replaces ProgressDialog's content with
	 * tips_progress_dialog. It keeps the layout's default message when the given text is empty.
	 */
	private static class CircleLoadingDialog extends ProgressDialog {
		private String	message;
		private Context	context;

		CircleLoadingDialog(Context context, String message) {
			super(context);
			this.context = context;
			this.message = message;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = this.getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.tips_progress_dialog, null);
			TextView message = (TextView) view.findViewById(R.id.message);
			if (!StringUtils.isEmpty(this.message)) {
				message.setText(this.message);
			}

			// When created through showTipsDialog, mDialog already refers to this instance. The
			// content is set and cancelling is disabled on it before setContentView on this.
			QYTips.mDialog.setContentView(view);
			QYTips.mDialog.setCancelable(false);
			setContentView(view);
		}
	}

	/**
	 * Tips dialog
	 * 
	 */
	private static class TipsDialog extends Dialog {
		/**
		 * Shows an icon or a spinner with text; showTipsDialog always passes isLoading false, so
		 * the icon branch is the one used.
		 */
		private String	mText;

		private int	mImageId;

		private boolean	mIsLoading;

		TipsDialog(Context context, int imageId, String text, boolean isLoading) {
			// The theme is looked up by name at construction.
			super(context, ResourcesTool.getResourceIdForStyle("TipsDialogStyle"));
			mText = text;
			mImageId = imageId;
			mIsLoading = isLoading;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				Context context = getContext();
				View view = UIUtils.inflateView(context, R.layout.dialog_tips_layout, null);
				TextView textView = (TextView) view.findViewById(R.id.tips_hint);
				ImageView imageView = (ImageView) view.findViewById(R.id.tips_img);
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.tips_loading);
				if (progressBar != null) {
					// The spinner and the icon are mutually exclusive: mIsLoading shows one and
					// hides the other.
					progressBar.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
				}
				if (textView != null && !TextUtils.isEmpty(mText)) {
					textView.setText(mText);
				}
				if (imageView != null) {
					imageView.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
				}
				// A zero image id leaves the layout's own image in the visible ImageView.
				if (imageView != null && mImageId != 0 && !mIsLoading) {
					imageView.setImageResource(mImageId);
				}
				setContentView(view);
			} catch (Exception e) {
				DebugLog.e(TAG, "TipsDialog onCreate error:", e);
			}
		}
	}

}
