package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A waiting dialog that counts the seconds down while it shows: the tips text with the seconds
 * left (put into its "%d" when it has one).
 */
public class CountdownDialog extends Dialog {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdownNum;
    private int remaining;
    private String tipsText = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateText();
            if (remaining > 0) {
                remaining--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownDialog(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
        setCancelable(false);
    }

    public void setCountdownNum(int seconds) {
        countdownNum = seconds;
    }

    public void setTipsText(String text) {
        tipsText = text != null ? text : "";
    }

    @Override
    public void show() {
        remaining = countdownNum;
        handler.removeCallbacks(tick);
        handler.post(tick);
        super.show();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }

    private void updateText() {
        if (tipsText.contains("%d")) {
            textView.setText(String.format(tipsText, remaining));
        } else {
            textView.setText(tipsText + " " + remaining + "s");
        }
    }
}
