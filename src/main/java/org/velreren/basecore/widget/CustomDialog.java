package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * The Builder assembles this dialog from the customdialog layouts. The constructors only pass the
 * theme and an optional window gravity.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity context) {
        super(context);
    }

    public CustomDialog(Activity context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Activity context, int theme, int gravity) {
        this(context, theme);
        init(gravity);
    }

    private void init(int gravity) {
        // Only positive gravity is applied. The Builder default of -1 keeps the gravity given by
        // the theme.
        if (gravity > 0) {
            getWindow().setGravity(gravity);
        }
    }

    /**
     * Setters only store values; create() inflates a fresh layout on every call and applies them.
     */
    public static class Builder {
        /**
         * Colors equal to this default are never applied to buttons. Choosing exactly this color
         * therefore leaves the layout's own color in place.
         */
        private static final int DEFAULT_BTN_COLOR = Color.parseColor("#0abe06");
        private Activity mActivity;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private DialogInterface.OnClickListener neutral_btnClickListener;

        private DialogInterface.OnCancelListener cancel_OutClickListener;

        private View layout_5;

        private boolean reversButtonColor = false;
        private boolean isContentViewFullScreen = false;

        private String confirm_btnText;
        private String cancel_btnText;
        private String neutral_btnText;
        private String message;
        private String title;

        private View contentView;
        private int mContentWidth;
        private int mContentHeight;
        private int mGravity = -1;
        private int mRightMargin;
        private int mMaringTop = -1;
        private boolean mAutoDismiss = true;
        private boolean mDismissTouchOutside = false;

        private int mTextGravity = -1;
        private boolean mDialogVertical = false;
        private int mDrawableResId;

        private int confirm_txt_Color = DEFAULT_BTN_COLOR;
        private int cancel_txt_Color = DEFAULT_BTN_COLOR;
        private int neutral_txt_Color = DEFAULT_BTN_COLOR;

        private DialogInterface.OnDismissListener dismissListener;

        private boolean isBtnConfirmBlod = false;
        private boolean isBtnCancelBlod = false;
        private boolean isBtnNeutralBlod = false;
        private boolean isModeDialog = false;

        public Builder(Activity context) {
            mActivity = context;
        }

        /**
         * 有标题和消息时调整内容区域的上边距
         */
        private void changeUIProperties(String title, String message, LinearLayout ll_content) {
            // The margin only changes when both message and title are non-empty.
            if (TextUtils.isEmpty(message))
                return;
            if (!TextUtils.isEmpty(title)) {
                LayoutParams params = (LayoutParams) ll_content.getLayoutParams();
                // Density is truncated before multiplying. At density 2.75 the margin is 14 * 2 =
                // 28 px, not 38.5.
                params.topMargin = 14 * ((int) mActivity.getResources().getDisplayMetrics().density);
                ll_content.setLayoutParams(params);
            }
        }

        /**
         * 创建一个CustomDialog对象.
         * <p>
         * Calling this method does not display the dialog. If no additional
         * processing is needed, {@link #showDialog()} may be called instead to both
         * create and display the dialog.
         */

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A positive top margin or right margin selects the age_select style; otherwise the
            // default style is used.
            int style = (mMaringTop <= 0) ? R.style.custom_dialog_style : R.style.age_select_dialog_style;
            if (mRightMargin > 0) {
                style = R.style.age_select_dialog_style;
            }
            final CustomDialog dialog = new CustomDialog(mActivity, style, mGravity);
            if (!mDialogVertical) {
                layout_5 = inflater.inflate(R.layout.customdialog, null);
            } else {
                layout_5 = inflater.inflate(R.layout.customdialog_vertical_layout, null);
                ImageView image = (ImageView) layout_5.findViewById(R.id.img);
                // The image is shown only for a positive resource id and only in the vertical
                // layout.
                if (mDrawableResId > 0) {
                    image.setVisibility(View.VISIBLE);
                    image.setBackgroundResource(mDrawableResId);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            dialog.getWindow().setDimAmount(mDimValue);
            final TextView title_text_tv = (TextView) layout_5.findViewById(R.id.title);
            Button btn_qd = (Button) layout_5.findViewById(R.id.confirm_btn);
            // The casts require the confirm button and divider to sit inside a LinearLayout.
            if (mRightMargin > 0) {
                LayoutParams params = (LayoutParams) btn_qd.getLayoutParams();
                params.rightMargin = mRightMargin;
                View divider = layout_5.findViewById(R.id.divider);
                LayoutParams dividerParams = (LayoutParams) divider.getLayoutParams();
                dividerParams.rightMargin = mRightMargin;
            }
            Button btn_qx = (Button) layout_5.findViewById(R.id.cancel_btn);
            Button btn_neutral = (Button) layout_5.findViewById(R.id.neutral_btn);

            LinearLayout ll_content = (LinearLayout) layout_5.findViewById(R.id.ll_content);
            LinearLayout ll_dialog = (LinearLayout) layout_5.findViewById(R.id.layout);

            LayoutParams title_params = (LayoutParams) title_text_tv.getLayoutParams();
            LayoutParams ll_params = (LayoutParams) ll_content.getLayoutParams();
            // Without a title, the content area takes weight 1 unless a fixed content height was
            // given.
            if (!TextUtils.isEmpty(title)) {
                title_text_tv.setText(title);
                title_text_tv.getPaint().setFakeBoldText(true); // 标题字体加粗
            } else {
                title_text_tv.setVisibility(View.GONE);
                if (mContentHeight <= 0) {
                    ll_params.weight = 1.0f;
                }
            }

            // Height is applied only together with a positive width. A height of 0 plus the weight
            // from an empty title lets the content fill the remaining space.
            if (mContentWidth > 0) {
                FrameLayout.LayoutParams bodyParams = (FrameLayout.LayoutParams) ll_dialog.getLayoutParams();
                bodyParams.width = mContentWidth;

                LinearLayout.LayoutParams contentParams = (LayoutParams) ll_content.getLayoutParams();
                contentParams.width = mContentWidth;

                contentParams.height = mContentHeight;
                contentParams.bottomMargin = 0;
                contentParams.topMargin = 0;
            }

            if (isBtnConfirmBlod) {
                btn_qd.getPaint().setFakeBoldText(true);
            }

            if (isBtnCancelBlod) {
                btn_qx.getPaint().setFakeBoldText(true);
            }

            if (isBtnNeutralBlod) {
                btn_neutral.getPaint().setFakeBoldText(true);
            }

            // Only colors that differ from the default are applied, so the layout colors stay
            // otherwise.
            if (confirm_txt_Color != DEFAULT_BTN_COLOR) {
                btn_qd.setTextColor(confirm_txt_Color);
            }

            if (cancel_txt_Color != DEFAULT_BTN_COLOR) {
                btn_qx.setTextColor(cancel_txt_Color);
            }

            if (neutral_txt_Color != DEFAULT_BTN_COLOR) {
                btn_neutral.setTextColor(neutral_txt_Color);
            }

            // 设置dismissTouchOutside
            dialog.setCanceledOnTouchOutside(mDismissTouchOutside);

            // The neutral button appears only when all three button texts are non-null. Otherwise
            // it is hidden along with its separator.
            if (neutral_btnText != null && confirm_btnText != null && cancel_btnText != null) {
                btn_neutral.setText(neutral_btnText);
                if (neutral_btnClickListener != null) {
                    // Dismiss runs after the listener, so the listener still sees the dialog
                    // showing. mAutoDismiss is read from the Builder at click time, so changing it
                    // later also affects dialogs already created.
                    btn_neutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            neutral_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                } else {

                    // With no listener, the button still dismisses the dialog if auto-dismiss is
                    // on.
                    btn_neutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                }
            } else {
                btn_neutral.setVisibility(View.GONE);
                layout_5.findViewById(R.id.single_line).setVisibility(View.GONE);
            }

            // A null text hides the button; an empty string still shows it.
            if (confirm_btnText != null) {
                btn_qd.setText(confirm_btnText);
                if (confirm_btnClickListener != null) {
                    btn_qd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                } else {
                    btn_qd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                }
            } else {
                // With confirm hidden, cancel takes the single-button background. If both are
                // null, both buttons are hidden.
                btn_qd.setVisibility(View.GONE);
                layout_5.findViewById(R.id.second_line).setVisibility(View.GONE);
                btn_qx.setBackgroundResource(R.drawable.single_btn_select);
            }
            if (cancel_btnText != null) {
                btn_qx.setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                } else {
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mAutoDismiss)
                                dialog.dismiss();
                        }
                    });
                }
            } else {
                btn_qx.setVisibility(View.GONE);
                layout_5.findViewById(R.id.second_line).setVisibility(View.GONE);

                // A lone confirm button is either green with white text or uses the single-button
                // background.
                if (reversButtonColor) {
                    btn_qd.setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    btn_qd.setTextColor(Color.WHITE);
                } else {
                    btn_qd.setBackgroundResource(R.drawable.single_btn_select);
                }
            }
            // A non-empty message takes priority over contentView, which is then ignored.
            TextView message_tv = (TextView) layout_5.findViewById(R.id.message);
            if (!TextUtils.isEmpty(message)) {
                message_tv.setText(message);
                if (mTextGravity != -1) {
                    message_tv.setGravity(mTextGravity);
                }
                // The adjustment is posted because the line count is only known after layout.
                AdjustTextViewRunnable runnable = new AdjustTextViewRunnable(message_tv);
                runnable.msgType = 1;
                message_tv.post(runnable);
            } else if (contentView != null) {
                if (isContentViewFullScreen) {
                    LayoutParams params = (LayoutParams) ll_content.getLayoutParams();
                    params.bottomMargin = 0;
                    params.topMargin = 0;
                }
                // This removes the layout's default children. addView throws IllegalStateException
                // if contentView already has a parent, for example when the same Builder is used
                // for a second create().
                ll_content.removeAllViews();
                ll_content.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // With neither message nor content, the title fills the space. Matching the bottom
                // margin to the top margin centres it.
                ll_content.setVisibility(View.GONE);
                title_params.weight = 1.0f;
                title_params.bottomMargin = title_params.topMargin;
            }
            if (isModeDialog) {
                // A mode dialog cannot be cancelled by the back key or an outside touch.
                dialog.setCancelable(false);
            }

            if (cancel_OutClickListener != null) {
                // This listener fires on cancel only; dismissing through a button does not call
                // it.
                dialog.setOnCancelListener(cancel_OutClickListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // The margin adjustment applies only to the horizontal layout.
            if (!mDialogVertical) {
                changeUIProperties(title, message, ll_content);
            }
            // Must run before reading layout_5's layout params. The root was inflated without a
            // parent and only gets FrameLayout params when attached here.
            dialog.setContentView(layout_5);

            if (mMaringTop > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout_5.getLayoutParams();
                lp.topMargin = mMaringTop;
                Button confirm_btn = ((Button) layout_5.findViewById(R.id.confirm_btn));
                // This overrides any single-button background set on the confirm button above.
                confirm_btn.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }
            return dialog;
        }

        /**
         * Read when a button is clicked, not when create() runs.
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setBtnCancelBlod(boolean cancelBlod) {
            this.isBtnCancelBlod = cancelBlod;
            return this;
        }

        public Builder setBtnConfirmBlod(boolean confirmBlod) {
            this.isBtnConfirmBlod = confirmBlod;
            return this;
        }

        public Builder setBtnNeutralBlod(boolean neutralBlod) {
            this.isBtnNeutralBlod = neutralBlod;
            return this;
        }

        /**
         * A positive value also switches to the age_select style.
         */
        public Builder setButtonMarginRight(int marginRight) {
            mRightMargin = marginRight;
            return this;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /**
         * 设置contentView是否去掉上下边距占满内容区域
         */
        public Builder setContentViewFullScreen(boolean isFullScreen) {
            this.isContentViewFullScreen = isFullScreen;
            return this;
        }

        /**
         * Neither value is applied unless width is positive.
         */
        public Builder setContentViewSize(int width, int height) {
            mContentHeight = height;
            mContentWidth = width;
            return this;
        }

        /**
         * drawableId is used only when vertical is true, and only if it is positive.
         */
        public Builder setDialogOriention(boolean vertical, @DrawableRes int drawableId) {
            mDialogVertical = vertical;
            mDrawableResId = drawableId;
            return this;
        }

        private float mDimValue = 0.5f;

        public Builder setDimValue(float dimValue) {
            mDimValue = dimValue;
            return this;
        }

        /**
         * The Boolean is unboxed, so passing null throws NullPointerException.
         */
        public Builder setDismissOutside(Boolean outside) {
            mDismissTouchOutside = outside;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * A positive value also switches the style and replaces the confirm button background.
         */
        public Builder setMarginTop(int top) {
            mMaringTop = top;
            return this;
        }

        public Builder setMessage(@StringRes int stringId) {
            message = mActivity.getString(stringId);
            return this;
        }

        public Builder setMessage(String msg) {
            message = msg;
            return this;
        }

        /**
         * When true, the dialog is made non-cancelable.
         */
        public Builder setModeDialog(boolean modeDialog) {
            isModeDialog = modeDialog;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            cancel_btnText = mActivity.getString(textId);
            cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNegativeButton(String text, OnClickListener listener) {
            cancel_btnText = text;
            cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonTxtColor(@ColorInt int color) {
            cancel_txt_Color = color;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(@StringRes int textId, OnClickListener listener) {
            neutral_btnText = mActivity.getString(textId);
            neutral_btnClickListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @param text     The text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setNeutralButton(String text, OnClickListener listener) {
            neutral_btnText = text;
            neutral_btnClickListener = listener;
            return this;
        }

        public Builder setNeutralButtonTxtColor(@ColorInt int color) {
            neutral_txt_Color = color;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, see
         * {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         * setOnDismissListener}.</p>
         *
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         */
        public Builder setOnOutClickListener(OnCancelListener onCancelListener) {
            cancel_OutClickListener = onCancelListener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            confirm_btnText = mActivity.getString(textId);
            confirm_btnClickListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text     The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public Builder setPositiveButton(String text, final OnClickListener listener) {
            confirm_btnText = text;
            confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonTxtColor(@ColorInt int color) {
            confirm_txt_Color = color;
            return this;
        }

        /**
         * 如果设置为true，则只有一个按钮的时候，按钮为绿色
         */
        public Builder setReverseButtonColor(boolean reverseColor) {
            this.reversButtonColor = reverseColor;
            return this;
        }

        /**
         * -1 keeps the gravity defined in the layout.
         */
        public Builder setTextGravity(int gravity) {
            mTextGravity = gravity;
            return this;
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to setTitle(Id, string)
         */
        public Builder setTitle(@StringRes int stringId) {
            title = mActivity.getString(stringId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         *
         * @return This Builder object to allow for chaining of calls to setTitle(txt)
         */
        public Builder setTitle(String string) {
            title = string;
            return this;
        }

        /**
         * Creates a CustomDialog with the argument supplied to this builder and
         * {@link CustomDialog#show()}'s the dialog.
         * <p>The Activity used to show the dialog will be the same given in the constructor.</p>
         */
        public CustomDialog showDialog() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * This shrinks a multi-line message in two posted passes. The first sets the text to 15dp
         * and reposts; the second, if still multi-line, sets line spacing to 1.2. msgType 0 does
         * nothing.
         */
        private static class AdjustTextViewRunnable implements Runnable {
            TextView textView;
            int msgType = 0;

            AdjustTextViewRunnable(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                // A single line, or 0 before layout, stops the adjustment.
                if (textView.getLineCount() <= 1) return;

                if (msgType == 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = 2;
                    // The repost lets the line count reflect the new text size.
                    textView.post(this);
                } else if (msgType == 2) {
                    textView.setLineSpacing(0, 1.2f);
                    msgType = 0;
                }
            }
        }
    }
}
