package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/** Tells that the registration succeeded; it closes itself after a moment. */
public class RegisterSuccessDialog extends Dialog {
    private static final long SHOW_MILLIS = 1500;

    public RegisterSuccessDialog(Context context) {
        super(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.psdk_phone_my_account_reg_success);
        setContentView(textView);
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
