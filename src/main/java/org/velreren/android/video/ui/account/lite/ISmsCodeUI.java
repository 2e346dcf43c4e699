package org.velreren.android.video.ui.account.lite;

import android.view.View;

/** The page of the sms code input (SmsCodeViewHolder reports to it). */
public interface ISmsCodeUI {
    /** The input was touched: show the keyboard for view. */
    void showKeyboard(View view);

    /** The resend text was clicked. */
    void onClickRetry();

    /** All digits of the code are in. */
    void onSmsCodeFill();

    /** A code came from outside (pasted or read from an sms). */
    void onPasteSms(String code);
}
