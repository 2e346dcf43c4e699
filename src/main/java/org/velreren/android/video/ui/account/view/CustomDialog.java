/*
 * Builds a styled dialog from values collected by the nested Builder, whose setters only store
 * fields and return the builder for chaining. create() picks a window style, inflates a horizontal
 * or vertical layout and fills its title, up to three buttons and either a message or a
 * caller-supplied view. The button handlers and the message-resizing task run after create()
 * returns, and the handlers read the builder's fields at click time. showDialog() is create()
 * followed by show().
 */
package org.velreren.android.video.ui.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    public CustomDialog(Activity activity, int style) {
        super(activity, style);
    }

    /**
     * init runs after the superclass constructor, so the dialog's window already exists when its
     * gravity is set.
     */
    public CustomDialog(Activity activity, int style, int gravity) {
        this(activity, style);
        init(gravity);
    }

    private void init(int Grivaty) {
        //如果gravity不大于0，使用系统默认的，否则，执行此方法设置dialog的位置
        if (Grivaty > 0) {
            getWindow().setGravity(Grivaty);
        }
    }

    /**
     * Every call to create() builds a new dialog and layout from the current field values. The
     * builder can be reused, but dialogLayout is overwritten each time.
     */
    public static class Builder {
        /**
         * Serves as the dialog's context, the source of the layout inflater, the resolver of
         * string resource ids and the source of display density.
         */
        private Activity mActivity;
        private String message;
        private String title;
        private String confirm_btnText;
        private String cancel_btnText;
        private String neutral_btnText;
        private View contentView;
        /**
         * The button click handlers read this and the other two button listeners through the
         * builder when the button is clicked. Calling a setter again after create() therefore
         * changes what an already-built dialog calls.
         */
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private DialogInterface.OnClickListener neutral_btnClickListener;
        /**
         * Attached with setOnCancelListener, so it fires when the dialog is cancelled, not when a
         * button dismisses it.
         */
        private DialogInterface.OnCancelListener cancel_OutClickListener;
        private DialogInterface.OnDismissListener dismissListener;
        // 反转确定按钮的颜色，已默认为绿色；false：否；true:是
        private boolean reversButtonColor = false;
        /**
         * When true, the top and bottom margins of the content area are set to 0 around a custom
         * content view.
         */
        private boolean isContentViewFullScreen = false;
        /**
         * Passed to the three-argument constructor. The default of -1 leaves the window's gravity
         * unchanged.
         */
        private int mGravity = -1;
        //不大于0时，使用默认的样式。大于0时，使用自定义的样式
        private int mMaringTop = -1;
        // 点击按钮后是否消失dialog
        private boolean mAutoDismiss = true;
        /**
         * Applied with setCanceledOnTouchOutside. Modal mode still blocks that cancel, because it
         * makes the dialog non-cancelable.
         */
        private boolean mDismissTouchOutside = false;
        /**
         * -1 means the message keeps the gravity set in the layout.
         */
        private int mTextGravity = -1;
        /**
         * The width and height are applied only when the width is positive. A height given with a
         * width of 0 has no effect.
         */
        private int mContentWidth, mContentHeight;
        /**
         * A positive value also selects the alternate window style in create().
         */
        private int mRightMargin;
        private boolean mDialogVertical = false;
        /**
         * Used only by the vertical layout. The image is shown only when this id is positive.
         */
        private int mDrawableResId;
        private View dialogLayout;
        /**
         * A text color is applied only when it differs from DEFAULT_BTN_COLOR. Passing exactly
         * that color through a setter leaves the layout's own button color.
         */
        private int confirm_txt_Color = DEFAULT_BTN_COLOR;
        private int cancel_txt_Color = DEFAULT_BTN_COLOR;
        private int neutral_txt_Color = DEFAULT_BTN_COLOR;
        private final static int DEFAULT_BTN_COLOR = Color.parseColor("#0abe06");
        private boolean isBtnConfirmBlod = false;
        private boolean isBtnCancelBlod = false;
        private boolean isBtnNeutralBlod = false;
        private boolean isModeDialog = false;
        /**
         * Passed to setDimAmount, which takes 0 (no dimming) to 1 (fully dark).
         */
        private float mDimValue = 0.5f;

        /**
         * Posted to the message view so that it runs after layout, when getLineCount() is known.
         * Each pass returns early if the text fits on one line.
         */
        private static class AdjustTextViewRunnable implements Runnable {
            static final int ADJUST_TEXT_SIZE = 1;
            static final int ADJUST_LINE_SPACING = 2;
            int msgType = 0;
            TextView textView;

            AdjustTextViewRunnable(TextView tv) {
                textView = tv;
            }

            @Override
            public void run() {
                if (textView.getLineCount() <= 1) {
                    return;
                }
                // First pass: shrink the text and post itself again so the line count is
                // re-measured at the new size. If the text then fits on one line, the second pass
                // does nothing. Otherwise it sets a 1.2 line-spacing multiplier and resets msgType
                // to 0, which ends the chain.
                if (msgType == ADJUST_TEXT_SIZE) {
                    //设置dialog文字大小时，设置dip单位大小
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    msgType = ADJUST_LINE_SPACING;
                    textView.post(this);
                } else if (msgType == ADJUST_LINE_SPACING) {
                    textView.setLineSpacing(0, 1.2f);
                    msgType = 0;
                }
            }
        }

        public Builder(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * Adds a top margin to the content area only when both the title and the message are
         * non-empty. With only one of them, or no message, the layout margins stay as they are.
         */
        private void changeUIProperties(String titleText, String MessageText, LinearLayout mlayout) {
            if (TextUtils.isEmpty(MessageText)) return;
            if (!TextUtils.isEmpty(titleText)) {
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mlayout.getLayoutParams();
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                // The density is cast to int before the multiplication, so a density of 2.75 gives
                // 2 * 14 = 28 pixels.
                int line = (int) dm.density * 14;
                ll.topMargin = line;
                mlayout.setLayoutParams(ll);
            }
        }


        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A positive top margin or right margin switches to the alternate style. Either one is
            // enough.
            int style = R.style.custom_dialog_style;
            if (mMaringTop > 0) {
                style = R.style.age_select_dialog_style;
            }
            if (mRightMargin > 0) {
                style = R.style.age_select_dialog_style;
            }
            final CustomDialog dialog = new CustomDialog(mActivity, style, mGravity);
            // Only the vertical layout has the image view that mDrawableResId controls.
            if (mDialogVertical) {
                dialogLayout = inflater.inflate(R.layout.customdialog_vertical_layout, null);
                ImageView img = (ImageView) dialogLayout.findViewById(R.id.img);
                if (mDrawableResId > 0) {
                    img.setVisibility(View.VISIBLE);
                    img.setBackgroundResource(mDrawableResId);
                } else {
                    img.setVisibility(View.GONE);
                }
            } else {
                dialogLayout = inflater.inflate(R.layout.customdialog, null);
            }

            dialog.getWindow().setDimAmount(mDimValue);
            TextView titleTv = (TextView) dialogLayout.findViewById(R.id.title);
            Button btnConfirm = (Button) dialogLayout.findViewById(R.id.confirm_btn);
            // These LayoutParams objects are edited in place before the layout is attached, so the
            // margins take effect on the first layout pass.
            if (mRightMargin > 0) {
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) btnConfirm.getLayoutParams();
                para.rightMargin = mRightMargin;
                View divider = dialogLayout.findViewById(R.id.divider);
                LinearLayout.LayoutParams dpara = (LinearLayout.LayoutParams) divider.getLayoutParams();
                dpara.rightMargin = mRightMargin;
            }
            Button btnCancel = (Button) dialogLayout.findViewById(R.id.cancel_btn);
            Button btnNeutral = (Button) dialogLayout.findViewById(R.id.neutral_btn);
            LinearLayout ll_content = (LinearLayout) dialogLayout.findViewById(R.id.ll_content);
            LinearLayout mlayout = (LinearLayout) dialogLayout.findViewById(R.id.layout);
            LinearLayout.LayoutParams mtitleparams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            LinearLayout.LayoutParams ll_content_params = (LinearLayout.LayoutParams) ll_content.getLayoutParams();

            // 设置dialog 的标题
            if (!TextUtils.isEmpty(title)) {
                // The title is drawn in fake bold whenever it is shown.
                titleTv.setText(title);
                titleTv.getPaint().setFakeBoldText(true);
            } else {
                // Without a title, the content area takes the freed space through a weight of 1,
                // unless a fixed content height was given.
                titleTv.setVisibility(View.GONE);
                if (mContentHeight <= 0) {
                    ll_content_params.weight = 1;
                }
            }
            // 如果有指定宽度，修改LAY的宽度以及内容部分的大小
            if (mContentWidth > 0) {
                // The outer layout's parent is a FrameLayout, hence the different LayoutParams
                // type. The content area loses its vertical margins so that it fills exactly the
                // requested size.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mlayout.getLayoutParams();
                params.width = mContentWidth;
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                contentParams.width = mContentWidth;
                contentParams.height = mContentHeight;
                contentParams.bottomMargin = 0;
                contentParams.topMargin = 0;
            }

            // 加粗字体
            if (isBtnConfirmBlod) {
                // Applied only when requested. Otherwise the buttons keep the weight from the
                // layout.
                btnConfirm.getPaint().setFakeBoldText(true);
            }
            if (isBtnCancelBlod) {
                btnCancel.getPaint().setFakeBoldText(true);
            }
            if (isBtnNeutralBlod) {
                btnNeutral.getPaint().setFakeBoldText(true);
            }

            // Example: a confirm color of red is applied, while the default green is skipped.
            if (confirm_txt_Color != DEFAULT_BTN_COLOR) btnConfirm.setTextColor(confirm_txt_Color);
            if (cancel_txt_Color != DEFAULT_BTN_COLOR) btnCancel.setTextColor(cancel_txt_Color);
            if (neutral_txt_Color != DEFAULT_BTN_COLOR) btnNeutral.setTextColor(neutral_txt_Color);

            // 这个属性一旦设置为TRUE，当点击dialog之外空白区域的时候，dialog就会消失
            dialog.setCanceledOnTouchOutside(mDismissTouchOutside);

            // 如果三个按钮都显示
            if ((neutral_btnText != null) && (confirm_btnText != null) && (cancel_btnText != null)) {

                // The neutral button appears only when all three button texts are non-null. For
                // example, neutral plus confirm without a cancel text hides the neutral button and
                // its divider.
                btnNeutral.setText(neutral_btnText);
                if (neutral_btnClickListener != null) {
                    btnNeutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The caller's listener runs first and receives the dialog and the
                            // neutral id. The dialog is then dismissed only when auto-dismiss is
                            // on. With auto-dismiss off, the caller must dismiss the dialog
                            // itself.
                            neutral_btnClickListener.onClick(dialog,
                                    Dialog.BUTTON_NEUTRAL);
                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    // A button with text but no listener still closes the dialog, as long as
                    // auto-dismiss is on.
                    btnNeutral.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                // 如果按钮显示只有两项
            } else {
                btnNeutral.setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.single_line).setVisibility(
                        View.GONE);
            }

            // 设置确认按钮
            if (confirm_btnText != null) {
                // Setting a confirm text through either overload is what makes this button
                // visible. Passing a null listener keeps only the auto-dismiss behaviour.
                btnConfirm.setText(confirm_btnText);

                if (confirm_btnClickListener != null) {
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirm_btnClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Without a confirm text, its divider is hidden and cancel is left as the only
                // bottom button, so it gets the single-button background.
                btnConfirm.setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.second_line).setVisibility(
                        View.GONE);
                btnCancel.setBackgroundResource(R.drawable.single_btn_select);
            }

            if (cancel_btnText != null) {
                // The cancel handlers report BUTTON_NEGATIVE and follow the same dismiss rule as
                // the other buttons.
                btnCancel.setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancel_btnClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (mAutoDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Without a cancel text, confirm is left alone. When reversed colors are
                // requested, it gets the green background with white text, and that white replaces
                // any custom confirm color set earlier. If confirm is also missing, both buttons
                // end up hidden.
                btnCancel.setVisibility(View.GONE);
                dialogLayout.findViewById(R.id.second_line).setVisibility(View.GONE);
                if (reversButtonColor) {
                    btnConfirm.setBackgroundResource(R.drawable.custom_dialog_middle_btn_green_select);
                    btnConfirm.setTextColor(0xffffffff);
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.single_btn_select);
                }
            }
            // 设置对话框中间展示内容
            TextView tvMsgContainer = (TextView) dialogLayout.findViewById(R.id.message);

            // A non-empty message takes precedence: a custom content view is used only when the
            // message is empty. Only the message path schedules the resizing task.
            if (!TextUtils.isEmpty(message)) {
                tvMsgContainer.setText(message);
                // Gravity constants from android.view.Gravity are expected here, since the value
                // goes straight to TextView.setGravity.
                if (mTextGravity != -1) {
                    tvMsgContainer.setGravity(mTextGravity);
                }

                AdjustTextViewRunnable adjust = new AdjustTextViewRunnable(tvMsgContainer);
                adjust.msgType = AdjustTextViewRunnable.ADJUST_TEXT_SIZE;
                tvMsgContainer.post(adjust);
            } else if (contentView != null) {
                if (isContentViewFullScreen) {
                    LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                    ll_params.bottomMargin = 0;
                    ll_params.topMargin = 0;
                }
                // The placeholder children of the content area are removed, so that the caller's
                // view is its only child and fills it.
                ll_content.removeAllViews();
                ll_content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // If no message set
                // hide the content and change weight to 1 so the dialog can
                // auto adjust
                ll_content.setVisibility(View.GONE);
                // With neither a message nor a content view, the title takes the remaining space,
                // and its bottom margin mirrors its top margin so it sits centred.
                mtitleparams.weight = 1;
                mtitleparams.bottomMargin = mtitleparams.topMargin;
            }
            // With the dialog non-cancelable, the back key and outside touches no longer cancel
            // it, so only the buttons or code can close it.
            if (isModeDialog) dialog.setCancelable(false);

            if (cancel_OutClickListener != null)
                dialog.setOnCancelListener(cancel_OutClickListener);

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // The vertical layout is not passed to changeUIProperties, so its content never gets
            // the extra title spacing.
            if (!mDialogVertical) changeUIProperties(title, message, ll_content);

            // The inflated view had no parent, so it has no LayoutParams until it is attached
            // here. The top-margin code below must therefore run after this call.
            dialog.setContentView(dialogLayout);
            if (mMaringTop > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
                // The dialog's content frame is a FrameLayout, so the params attached above are
                // FrameLayout params.
                params.topMargin = mMaringTop;
                btnConfirm = (Button) dialogLayout.findViewById(R.id.confirm_btn);
                btnConfirm.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
            }

            return dialog;
        }

        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        /**
         * 设置dialog按钮点击是否消失
         */
        public Builder setAutoDismiss(boolean mIsAutoDissmiss) {
            // This value is read when a button is clicked, not when the dialog is built.
            this.mAutoDismiss = mIsAutoDissmiss;
            return this;
        }

        /**
         * 设置消息文字的对齐方式
         */
        public Builder setTextGravity(int mTextGravity) {
            // Gravity flags from android.view.Gravity are expected. -1 restores the layout's own
            // alignment.
            this.mTextGravity = mTextGravity;
            return this;
        }

        /**
         * 设置对话框顶部边距
         */
        public Builder setMarginTop(int margin) {
            // A positive value both selects the alternate style and gives the confirm button the
            // rectangular background.
            mMaringTop = margin;
            return this;
        }

        /**
         * 设置对话框背景透明度
         */
        public Builder setDimValue(float m) {
            mDimValue = m;
            return this;
        }

        /***
         * 设置对话框的内容部分大小
         */
        public Builder setContentViewSize(int width, int height) {
            // Stored now but applied in create() only when the width is positive.
            mContentHeight = height;
            mContentWidth = width;
            return this;
        }

        /**
         * 设置button 距右边的宽度
         */
        public Builder setButtonMarginRight(int margin) {
            // In pixels, applied to both the confirm button and the divider.
            mRightMargin = margin;
            return this;
        }

        /**
         * 设置dialog 按钮是否需要加粗；
         */
        public Builder setBtnConfirmBlod(boolean isNeed) {
            // Fake bold is applied only when the flag is true. Setting it to false never removes
            // bold set by the layout.
            isBtnConfirmBlod = isNeed;
            return this;
        }

        /**
         * 设置dialog 按钮是否需要加粗；
         */
        public Builder setBtnCancelBlod(boolean isNeed) {
            isBtnCancelBlod = isNeed;
            return this;
        }

        /**
         * 设置dialog 按钮是否需要加粗；
         */
        public Builder setBtnNeutralBlod(boolean isNeed) {
            isBtnNeutralBlod = isNeed;
            return this;
        }

        /**
         * 设定弹出窗是否使用竖直布局，以及该布局中的图片
         */
        public Builder setDialogOriention(boolean isVertical, int drawableResId) {
            // Passing true with a drawable id of 0 or less uses the vertical layout with its image
            // hidden.
            mDialogVertical = isVertical;
            mDrawableResId = drawableResId;
            return this;
        }

        public Builder setDismissOutside(Boolean isOutSide) {
            mDismissTouchOutside = isOutSide;
            return this;
        }

        /**
         * The string is resolved here, when this setter is called, using the activity's current
         * resources.
         */
        public Builder setTitle(@StringRes int id) {
            this.title = mActivity.getString(id);
            return this;
        }

        /**
         * True makes the dialog non-cancelable in create(). False leaves the Dialog default.
         */
        public Builder setModeDialog(boolean isModeDialog) {
            this.isModeDialog = isModeDialog;
            return this;
        }

        /**
         * Runs on every dismissal, whether from a button, a cancel or code.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Named for outside clicks, but the listener is attached as a cancel listener, so the back
         * key also triggers it.
         */
        public Builder setOnOutClickListener(DialogInterface.OnCancelListener listener) {
            this.cancel_OutClickListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            this.message = mActivity.getString(id);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A non-null text is what shows the button. The listener may be null.
         */
        public Builder setPositiveButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = mActivity.getString(id);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = text;
            this.confirm_btnClickListener = listener;
            return this;
        }

        /**
         * Leaving this unset hides the cancel button and turns confirm into the single bottom
         * button.
         */
        public Builder setNegativeButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = mActivity.getString(id);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = text;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Ignored unless both a positive and a negative text are also set.
         */
        public Builder setNeutralButton(@StringRes int id, DialogInterface.OnClickListener listener) {
            this.neutral_btnText = mActivity.getString(id);
            this.neutral_btnClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutral_btnText = text;
            this.neutral_btnClickListener = listener;
            return this;
        }

        /**
         * Used only when no message is set.
         */
        public Builder setContentView(View mContentView) {
            this.contentView = mContentView;
            return this;
        }

        /**
         * 设置对话框的内容部分做全屏显示
         */
        public Builder setContentViewFullScreen(boolean isFullSceen) {
            // Has an effect only together with setContentView and no message.
            isContentViewFullScreen = isFullSceen;
            return this;
        }

        /**
         * Has an effect only when no negative button text is set.
         */
        public Builder setReverseButtonColor(boolean reverse) {
            reversButtonColor = reverse;
            return this;
        }

        /**
         * Applied after the default-color check in create(). The reversed-color path can replace
         * it with white.
         */
        public Builder setPositiveButtonTxtColor(@ColorInt int mColor) {
            confirm_txt_Color = mColor;
            return this;
        }

        public Builder setNegativeButtonTxtColor(@ColorInt int mColor) {
            cancel_txt_Color = mColor;
            return this;
        }

        public Builder setNeutralButtonTxtColor(@ColorInt int mColor) {
            neutral_txt_Color = mColor;
            return this;
        }

        /**
         * 创建完dialog后，再显示
         */
        public CustomDialog showDialog() {
            // The dialog is returned so that the caller can dismiss it or change it after it is
            // shown.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
