/*
 * Default IPrompt implementation: shows AlertDialogs for loading and prompt messages and passes
 * toasts to PlayerWidgetHelper.defaultToast.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;

public class QYPromptDefaultImpl implements IPrompt {

	@Override
	public AlertDialog showDialogForLoading(Activity activity, QYPromptParams params) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// The layout is inflated without a parent. textView1 is overwritten only when content is
		// non-empty; otherwise the layout's own text stays.
		View view = inflater.inflate(R.layout.qiyi_sdk_play_core_update_dialog, null);
		if(!TextUtils.isEmpty(params.content)){
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			tv.setText(params.content);
		}
		return new AlertDialog.Builder(activity).setView(view).setCancelable(true).setOnCancelListener(params.onCancelListener).show();
	}

	@Override
	public AlertDialog showDialogForPrompt(Activity activity, QYPromptParams params) {
				
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The prompt cannot be dismissed by back or outside touch; buttons are added only for
		// non-empty texts, so with neither text set it shows no button.
		builder.setCancelable(false);
		if (!TextUtils.isEmpty(params.title)) {
			builder.setTitle(params.title);
		}
		
		if (TextUtils.isEmpty(params.content)) {
			// The fallback is written into the caller's params object, so params.content stays
			// changed after the call.
			params.content = "no content no bb";
		}
		builder.setMessage(params.content);
		
		if (!TextUtils.isEmpty(params.positiveBtnTx)) {
			builder.setPositiveButton(params.positiveBtnTx, params.positiveBtnListener);
		}
		
		if (!TextUtils.isEmpty(params.negativeBtnTx)) {
			builder.setNegativeButton(params.negativeBtnTx, params.negativeBtnListener);
		}
		
		return builder.show();
		
	}

	@Override
	public void toast(Context context, String msg) {
		PlayerWidgetHelper.defaultToast(context, msg);
	}
	
}
