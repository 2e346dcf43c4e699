package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * How the player shows its prompts: a loading dialog, a dialog with buttons, and toasts.
 * {@link QYPromptDefaultImpl} shows them with platform dialogs.
 */
public interface IPrompt {

    AlertDialog showDialogForLoading(Activity activity, QYPromptParams params);

    AlertDialog showDialogForPrompt(Activity activity, QYPromptParams params);

    void toast(Context context, String msg);
}
