/*
 * Holds two independent WebView helpers. One fills an empty primaryCpuAbi on the app's
 * ApplicationInfo with armeabi through reflection, provided the device reports that ABI. The other
 * asks the user whether to continue past a WebView SSL error and resolves the handler from the
 * choice.
 */
package com.iqiyi.basepay.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

import java.lang.reflect.Field;

public class PayWebViewUtils
{
	private PayWebViewUtils() {}


	public static void checkAndSetAbiInfo(Context context) {

		if (context != null && context.getApplicationInfo() != null) {

			ApplicationInfo applicationInfo = context.getApplicationInfo();
			try {
				// getField finds only public fields. If the field is absent, the exception is
				// caught and logged, and the info is left unchanged.
				Field field = applicationInfo.getClass().getField("primaryCpuAbi");

				if (field != null) {
					field.setAccessible(true);

					//primaryCpuAbi字段为空时，默认设置为armeabi
					String abiField = (String) field.get(applicationInfo);
	 				if (BaseCoreUtil.isEmpty(abiField)) {
 						updatePrimaryCpuAbi(field, applicationInfo);

					}
					field.setAccessible(false);
				}

			}

			catch (Exception e) {

				DbLog.e(e);
			}
		}
	}

	/**
	 * Only the positive button proceeds. The negative button and cancelling the dialog both call
	 * cancel, so the handler gets a decision on each of these paths.
	 */
	public static void processWebViewSslError(Context context, final SslErrorHandler sslErrorHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string
				.p_process_webview_ssl_dialog_title));
		builder.setMessage(context.getString(R.string.p_process_webview_ssl_dialog_message));
		builder.setPositiveButton(context.getString(R.string.p_process_webview_ssl_dialog_positive_btn), new
				DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sslErrorHandler.proceed();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getString(R.string.p_process_webview_ssl_dialog_negative_btn), new
				DialogInterface
						.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sslErrorHandler.cancel();
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				sslErrorHandler.cancel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static boolean supportAbi(String str) {
		// Build.SUPPORTED_ABIS exists only from Lollipop on, so older devices are treated as
		// supporting any ABI.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}

		String[] abis = Build.SUPPORTED_ABIS;

		for (String abi : abis) {
			if (TextUtils.equals(abi, str)) {
				return true;
			}
		}

		return false;
	}

	public static void updatePrimaryCpuAbi(Field field, ApplicationInfo applicationInfo) throws IllegalAccessException {
		// Writes armeabi only when the device lists it among its supported ABIs; otherwise the
		// field stays empty.
		if (supportAbi("armeabi")) {
			field.set(applicationInfo, "armeabi");
		}
	}
}
