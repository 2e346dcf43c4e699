/*
 * Shows a single top-of-screen banner dialog with a title and up to two text buttons, replacing
 * any banner that is already showing. The three public show methods all pass into showDialog.
 * showDialog keeps the one live TipsDialog in the static mDialog, sizes its window to the full
 * display width, and pins it to the top-left without dimming. Each TipsDialog can schedule its own
 * dismissal on the main looper. That timer calls back into dismissDialog, so it acts on whatever
 * mDialog holds at that moment.
 */
package com.velreren.video.speaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.speaker.LogUtils;

public class TopTips {
    private static final String TAG = "TopTips";
    /**
     * Holds the most recently shown banner; each show call overwrites it and each timeout
     * dismisses through it.
     */
    private static TipsDialog mDialog;

    public static void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null activity is ignored silently. The previous banner is dismissed first, which also
     * cancels its pending timeout message, so an old timer cannot close the new banner. Window
     * layout is adjusted on the shown dialog's window, and any exception along the way is only
     * printed.
     */
    private static void showDialog(Activity activity, String title, String leftText, String rightText, TopTipsInterface lCall, TopTipsInterface rCall, long showTime) {
        if (activity == null) {
            return;
        }
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = new TipsDialog(activity, title, leftText, rightText, lCall, rCall, showTime);
            mDialog.show();
            final Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Display display = activity.getWindowManager().getDefaultDisplay();
            lp.dimAmount = 0.0f;
            Point outPoint = new Point();
            display.getSize(outPoint);
            // Width comes from the display size, e.g. a 1920x1080 landscape display gives a 1920
            // px wide banner; the height is left as the window attributes already had it.
            lp.width = outPoint.x; // 宽度
            mDialog.setCanceledOnTouchOutside(true);
            // Together with the full width, top-left gravity places the banner flush across the
            // top edge of the screen.
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both button texts are null, so both buttons become invisible and only showTime or
     * dismissDialog closes this banner.
     */
    public static void showNoButtonDialog(Activity activity, String title, long showTime) {
        showDialog(activity, title, null, null, null, null, showTime);
    }

    /**
     * Only the left button is shown; the right callback is null and its text is empty.
     */
    public static void showOneButtonDialog(Activity activity, String title, String leftText, TopTipsInterface lCall, long showTime) {
        showDialog(activity, title, leftText, null, lCall, null, showTime);
    }

    public static void showTwoButtonDialog(Activity activity, String title, String leftText, String rightText, TopTipsInterface lCall, TopTipsInterface rCall, long showTime) {
        showDialog(activity, title, leftText, rightText, lCall, rCall, showTime);
    }

    private static class TipsDialog extends Dialog {
        private final long SHOW_TIME = 3000;
        private String leftText;
        private String rightText;
        private String title;
        private TextView leftButton, rightButton, titleTV;
        private TopTipsInterface lCall;
        private TopTipsInterface RCall;

        Handler handler;

        /**
         * showTime is in milliseconds and the timer starts here, at construction, just before
         * show. A value of 0 schedules nothing, so the banner stays until it is dismissed or
         * replaced. For example, 5000 posts message 1 to close it five seconds later.
         */
        public TipsDialog(Activity activity, String title, String leftText, String rightText, TopTipsInterface lCall, TopTipsInterface rCall, long showTime) {
            super(activity, R.style.TipsDialogStyle);
            this.leftText = leftText;
            this.rightText = rightText;
            this.lCall = lCall;
            this.RCall = rCall;
            this.title = title;
            // Bound to the main looper so the timeout dismissal runs on the UI thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    TopTips.dismissDialog();
                }
            };
            if (showTime != 0) {
                handler.sendEmptyMessageDelayed(1, showTime);
            }

        }

        @Override
        public void show() {
            LogUtils.i(TAG, "tip show");
            super.show();
        }

        @Override
        public void dismiss() {
            try {
                LogUtils.i(TAG, "tip dismiss");
                handler.removeMessages(1);
                super.dismiss();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View v = inflater.inflate(R.layout.dialog_banner, null);
                setCancelable(false);

                leftButton = (TextView) v.findViewById(R.id.left_button);
                rightButton = (TextView) v.findViewById(R.id.right_button);
                titleTV = (TextView) v.findViewById(R.id.title);

                // Empty pieces use INVISIBLE rather than GONE, so the layout keeps their space and
                // the remaining views do not shift.
                if (StringUtils.isEmpty(title)) {
                    titleTV.setVisibility(View.INVISIBLE);
                } else {
                    titleTV.setText(title);
                }

                if (StringUtils.isEmpty(leftText)) {
                    leftButton.setVisibility(View.INVISIBLE);
                } else {
                    leftButton.setText(leftText);
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click only runs the callback; the banner stays up unless the
                            // callback or the timer dismisses it.
                            if (lCall != null) {
                                lCall.onKey();
                            }
                        }
                    });
                }

                if (StringUtils.isEmpty(rightText)) {
                    rightButton.setVisibility(View.INVISIBLE);
                } else {
                    rightButton.setText(rightText);
                    rightButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (RCall != null) {
                                RCall.onKey();
                            }

                        }
                    });
                }

                setContentView(v);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
