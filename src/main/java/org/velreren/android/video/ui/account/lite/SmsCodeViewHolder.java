package org.velreren.android.video.ui.account.lite;

public class SmsCodeViewHolder {
}
