package com.iqiyi.video.qyplayersdk.util;

import android.content.DialogInterface;

/**
 * What a player prompt dialog shows: title, text, the two buttons with their listeners, and what
 * happens when it is cancelled.
 */
public class QYPromptParams {
    public String title;
    public String content;
    public String positiveBtnTx;
    public String negativeBtnTx;
    public DialogInterface.OnClickListener positiveBtnListener;
    public DialogInterface.OnClickListener negativeBtnListener;
    public DialogInterface.OnCancelListener onCancelListener;
}
