/*
 * Builds a centered, dimmed payment dialog that shows one of three kinds of content: a view
 * supplied by the caller, a prompt inflated from a layout with a title, a message and two buttons,
 * or one of three loading layouts. The factory methods choose the kind. For the prompt, the
 * chained setters fill the views and record which texts were set. show() then uses those recorded
 * texts to hide empty parts and choose the button background before it attaches the content. When
 * a custom view is given, every prompt setter does nothing. Each loading method inflates its own
 * layout into contentView and shows it directly, skipping the prompt logic.
 */
package com.iqiyi.basepay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.BaseCoreUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PayDialog extends AlertDialog {

    /**
     * Mode values for showSquareLoading; any other mode falls back to white tip text with the
     * white background drawable.
     */
    public final static int WHITE_STYLE = 0;

    public final static int BLACK_STYLE = 1;

    /**
     * The view attached as dialog content after the window is shown; each loading method replaces
     * it with its own inflated layout.
     */
    private View contentView;

    /**
     * True only when a non-null view was passed to the two-argument constructor; it turns every
     * prompt setter, setVisibility and setBtnBackground into a no-op.
     */
    private boolean isCustomView;

    private LinearLayout buttonLnl;

    private Context mContext;

    /**
     * This field and negativeText, positiveText and title keep the last text given to their
     * setters; show() reads them to decide which views stay visible.
     */
    private String message;

    private TextView messageTv;

    private String negativeText;

    private TextView negativeTv;

    private String positiveText;

    private TextView positiveTv;

    private String title;

    private TextView titleTv;

    private View dividingLine;

    /**
     * Leaves contentView and the prompt views unset, so a dialog made this way gets content only
     * from one of the loading methods.
     */
    private PayDialog(Context context) {
        super(context);
        mContext = context;
        setWindowProperty();
        isCustomView = false;
    }

    /**
     * A null view falls back to the inflated prompt layout, so newInstance(activity, null) is the
     * path that creates the title, message and button views.
     */
    private PayDialog(Context context, View v) {
        super(context);
        mContext = context;
        setWindowProperty();
        if (v != null) {
            isCustomView = true;
            contentView = v;
        } else {
            isCustomView = false;
            createDefaultDialog(context);
        }
    }

    private void createDefaultDialog(Context context) {
        // The prompt setters, setVisibility and setBtnBackground all rely on these lookups, which
        // run only on the non-custom path.
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        titleTv = (TextView) contentView.findViewById(R.id.p_view_dialog_msg);
        messageTv = (TextView) contentView.findViewById(R.id.p_view_dialog_msgsub);
        positiveTv = (TextView) contentView.findViewById(R.id.qy_dialog_orange_btn);
        negativeTv = (TextView) contentView.findViewById(R.id.qy_dialog_white_btn);
        dividingLine = contentView.findViewById(R.id.qy_dialog_line);
        buttonLnl = (LinearLayout) contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    /**
     * 初始化对话框的样式
     */
    private void initWidthAndHeight(View v, int width, int height, int resID) {
        if (v == null) {
            return;
        }

        v.setVisibility(View.VISIBLE);
        View container = v.findViewById(R.id.root);
        // Width and height arrive in dp and are converted to pixels for the layout's root
        // container; the square loading passes 150 by 140 unless told otherwise.
        container.getLayoutParams().width = BaseCoreUtil.dip2px(mContext, width);
        container.getLayoutParams().height = BaseCoreUtil.dip2px(mContext, height);
        container.setBackgroundResource(resID);
    }

    public static PayDialog newInstance(Activity activity) {
        return new PayDialog(activity);
    }

    public static PayDialog newInstance(Activity activity, View v) {
        return new PayDialog(activity, v);
    }

    /**
     * Chooses button styling from the recorded texts. With positive text only, for example "OK",
     * the positive button gets the rounded orange drawable. With both empty, the divider and the
     * whole button row are hidden. When there is negative text, the layout's own backgrounds are
     * kept.
     */
    private void setBtnBackground() {
        if (isCustomView) {
            return;
        }

        boolean isPositiveEmpty = BaseCoreUtil.isEmpty(positiveText);
        boolean isNegativeEmpty = BaseCoreUtil.isEmpty(negativeText);
        if (!isPositiveEmpty && isNegativeEmpty) {
            positiveTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
        } else if (isPositiveEmpty && isNegativeEmpty) {
            dividingLine.setVisibility(View.GONE);
            buttonLnl.setVisibility(View.GONE);
        }
    }

    private void setVisibility(TextView tv, String value) {
        if (isCustomView) {
            return;
        }
        // GONE rather than INVISIBLE, so a missing title or message takes up no space in the
        // prompt.
        tv.setVisibility(BaseCoreUtil.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    private void setWindowProperty() {
        // Touches outside do not cancel. The transparent window background lets the layout's own
        // drawable show, the 0.3 dim darkens what lies behind, and the fullscreen flag keeps the
        // status bar hidden while the dialog is up.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public PayDialog setMaxMessageLine(int line) {
        if (!isCustomView) {
            messageTv.setMaxLines(line);
        }
        return this;
    }

    public PayDialog setMessageText(String msg) {
        if (!isCustomView) {
            message = msg;
            messageTv.setText(msg);
        }
        return this;
    }

    public PayDialog setMessageTextStyle(@StyleRes int style) {
        if (!isCustomView) {
            messageTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    public PayDialog setNegativeBtnBackground(Drawable drawable) {
        if (!isCustomView) {
            negativeTv.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public PayDialog setNegativeBtnStyle(@StyleRes int style) {
        if (!isCustomView) {
            negativeTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    public PayDialog setNegativeBtnText(String text) {
        if (!isCustomView) {
            negativeText = text;
            negativeTv.setText(text);
        }
        return this;
    }

    public PayDialog setNegativeBtnText(String text, @NonNull final DialogInterface.OnClickListener listener) {
        if (!isCustomView) {
            negativeText = text;
            negativeTv.setText(text);
            // The click reaches the listener with BUTTON_NEGATIVE and this dialog; nothing here
            // dismisses the dialog, so the listener must do that if needed.
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(PayDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        return this;
    }

    public PayDialog setNegativeBtnTextColor(@ColorInt int color) {
        if (!isCustomView) {
            negativeTv.setTextColor(color);
        }
        return this;
    }

    public PayDialog setNegativeBtnTextSize(float size) {
        if (!isCustomView) {
            negativeTv.setTextSize(size);
        }
        return this;
    }

    public PayDialog setPositiveBtnBackground(Drawable drawable) {
        if (!isCustomView) {
            // A null drawable keeps the positive button's current background.
            if (drawable != null) {
                positiveTv.setBackgroundDrawable(drawable);
            }
        }
        return this;
    }

    public PayDialog setPositiveBtnStyle(@StyleRes int style) {
        if (!isCustomView) {
            positiveTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    public PayDialog setPositiveBtnText(String text) {
        if (!isCustomView) {
            positiveText = text;
            positiveTv.setText(text);
        }
        return this;
    }

    public PayDialog setPositiveBtnText(String text, @NonNull final DialogInterface.OnClickListener listener) {
        if (!isCustomView) {
            positiveText = text;
            positiveTv.setText(text);
            // The click reaches the listener with BUTTON_POSITIVE and this dialog; the dialog
            // stays open unless the listener dismisses it.
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(PayDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public PayDialog setPositiveBtnTextColor(@ColorInt int color) {
        if (!isCustomView) {
            positiveTv.setTextColor(color);
        }
        return this;
    }

    public PayDialog setPositiveBtnTextSize(float size) {
        if (!isCustomView) {
            // Sizes of zero or less are ignored, so the layout's text size stays in place.
            if (size > 0) {
                positiveTv.setTextSize(size);
            }
        }
        return this;
    }

    public PayDialog setTitleText(String msg) {
        if (!isCustomView) {
            title = msg;
            titleTv.setText(msg);
        }
        return this;
    }

    public PayDialog setTitleTextStyle(@StyleRes int style) {
        if (!isCustomView) {
            titleTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    @Override
    public void show() {
        // Visibility is decided here rather than in the setters, so it reflects the final texts
        // whatever order the setters ran in.
        setVisibility(titleTv, title);
        setVisibility(messageTv, message);
        setVisibility(positiveTv, positiveText);
        setVisibility(negativeTv, negativeText);
        setBtnBackground();
        super.show();
        // The content is set after super.show() because AlertDialog installs its own layout when
        // it is first shown, and that layout would replace content set earlier.
        setContentView(contentView);
    }

    public void showDefaultLoading() {
        // The empty message leaves the layout's own text unchanged.
        showDefaultLoading("");
    }

    public void showDefaultLoading(String msg) {
        contentView = View.inflate(mContext, R.layout.p_base_default_loading, null);
        if (contentView != null) {
            // The text is changed only when msg is non-empty, so the layout's default label
            // remains otherwise.
            if (!BaseCoreUtil.isEmpty(msg)) {
                TextView tv = (TextView) contentView.findViewById(R.id.textView1);
                tv.setText(msg);
            }
            super.show();
            setContentView(contentView);
        }
    }

    public void showSafeLoading(String msg) {
        contentView = View.inflate(mContext, R.layout.p_base_safe_loading_layout, null);
        if (contentView != null) {
            // As with the default loading, an empty msg keeps the layout's own notice text.
            if (!BaseCoreUtil.isEmpty(msg)) {
                TextView tv = (TextView) contentView.findViewById(R.id.notice_tv);
                tv.setText(msg);
            }
            super.show();
            setContentView(contentView);
        }
    }

    public void showSquareLoading(String tipText, int drawableId, int cancelSeconds, int mode) {
        // Uses a 150 by 140 dp box.
        showSquareLoading(tipText, drawableId, cancelSeconds, mode, 150, 140);
    }

    public void showSquareLoading(String tipText, int drawableId, int cancelSeconds, int mode, int width, int height) {
        int tipTextColor;
        int dialogDrawableId;
        // The mode picks the tip text color and the rounded background: grey on white, white on
        // black, or for any other value white on white.
        switch (mode) {
            case WHITE_STYLE:
                tipTextColor = mContext.getResources().getColor(R.color.p_color_999999);
                dialogDrawableId = R.drawable.p_draw_15dp_white;
                break;
            case BLACK_STYLE:
                tipTextColor = mContext.getResources().getColor(R.color.white);
                dialogDrawableId = R.drawable.p_draw_15dp_black;
                break;
            default:
                tipTextColor = mContext.getResources().getColor(R.color.white);
                dialogDrawableId = R.drawable.p_draw_15dp_white;
                break;
        }

        contentView = View.inflate(mContext, R.layout.p_base_common_dialog_loading, null);
        initWidthAndHeight(contentView, width, height, dialogDrawableId);
        if (!BaseCoreUtil.isEmpty(tipText)) {
            TextView tipTv = (TextView) contentView.findViewById(R.id.loadingtext);
            tipTv.setText(tipText);
            tipTv.setTextColor(tipTextColor);
        }
        // A drawableId of zero or less keeps the progress bar's own indeterminate drawable.
        if (drawableId > 0) {
            ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.progressbar);
            bar.setIndeterminateDrawable(mContext.getResources().getDrawable(drawableId));
        }

        super.show();
        setContentView(contentView);
        // The dismissal runs on the Timer's own thread; a cancelSeconds of zero or less leaves the
        // dialog open until something else dismisses it.
        if (cancelSeconds > 0) {
            // the delay is passed to the timer as milliseconds
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    dismiss();
                }
            }, cancelSeconds);
        }

        // Back dismisses the dialog and consumes the key, menu is consumed and ignored, and every
        // other key returns false for default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
    }
}
