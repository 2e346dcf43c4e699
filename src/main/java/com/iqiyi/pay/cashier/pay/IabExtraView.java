/*
 * Shows the loading, message and retry dialogs of the in-app billing flow through PayDialog. Each
 * method does nothing when the context is null or is not an Activity. The loading dialog is kept
 * in a field so dismissLoadingDialog() can close it later. Message and retry dialogs are built and
 * shown without being stored.
 */
package com.iqiyi.pay.cashier.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.StringRes;
import android.view.KeyEvent;

import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;

import org.velreren.android.video.pay.R;

public class IabExtraView implements IIabExtraView {
	private Context mContext;
	private PayDialog payDialog;

	public IabExtraView(Context context) {
		mContext = context;
	}

	private String getString(@StringRes int stringRes) {
		// Falls back to an empty string when there is no context, so building button labels does
		// not need a context.
		String result = "";
		if (mContext != null) {
			result = mContext.getString(stringRes);
		}
		return result;
	}

	@Override
	public void dismissLoadingDialog() {
		if (mContext == null) return;
		// payDialog stays null unless showLoadingDialog() ran with an Activity; any exception from
		// dismiss() is logged rather than thrown.
		try {
			payDialog.dismiss();
		} catch (Exception e) {
			DbLog.e(e);
		}
	}

	@Override
	public void showLoadingDialog(String message) {
		if (mContext == null) return;
		if (mContext instanceof Activity) {
			payDialog = PayDialog.newInstance((Activity) mContext);
			payDialog.showSquareLoading(message, R.drawable.loading_style_ten, 0, 0, 270, 172);

			// Consumes the back and menu keys so the user cannot close the loading dialog with
			// them; other keys pass through.
			payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return keyCode == KeyEvent.KEYCODE_MENU;
				}
			});
		}
	}

	@Override
	public void showMessageDialog(String message, String subMessage, final IMessageCallback callback) {
		if (mContext == null) return;
		if (mContext instanceof Activity) {
			PayDialog payDialog = PayDialog.newInstance((Activity) mContext, null);
			payDialog.setTitleText(message)
					.setMessageText(subMessage)
					.setTitleTextStyle(R.style.Iab_dialog_message)
					.setMessageTextStyle(R.style.Iab_dialog_sub_message)
					.setPositiveBtnTextColor(mContext.getResources().getColor(R.color.white))
					.setMaxMessageLine(10)
					.setPositiveBtnText(getString(R.string.p_iab_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (callback != null) callback.onDismiss();
						}
					});
			payDialog.show();
		}
	}

	@Override
	public void showRetryDialog(String message, final IRetryCallback callBack) {
		if (mContext == null) return;
		if (mContext instanceof Activity) {
			PayDialog.newInstance((Activity) mContext, null)
					.setTitleText(getString(R.string.p_iab_message_title))
					.setMessageText(message)
					.setTitleTextStyle(R.style.Iab_dialog_message)
					.setMessageTextStyle(R.style.Iab_dialog_sub_message)
					.setNegativeBtnStyle(R.style.Iab_dialog_bold_btn)
					.setMaxMessageLine(10)
					.setPositiveBtnText(getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							callBack.cancel();
						}
					})
					.setNegativeBtnText(getString(R.string.p_iab_retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							callBack.retry();
						}
					}).show();
		}
	}
}
