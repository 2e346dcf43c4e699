/*
 * Builds and configures a themed dialog from a fluent builder. CustomDialogBuilder collects texts,
 * colors, listeners and layout options through its setters. create then picks a style and one of
 * three layouts and finds the title, message and up to three buttons in the inflated view. It
 * hides what was not set, wires each button to its listener plus an optional dismiss, and sets the
 * view as the dialog's content. show is create followed by Dialog.show, and button colors are
 * applied only when they differ from theme defaults read once at class initialization.
 */
package ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import org.velreren.basecore.imageloader.ImageLoader;

import passport.settings.PassportUtils;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

import ui.helper.PBUIHelper;

public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    private void applyGravity(Context context, int gravity) {
        // Non-positive values, including the builder's default of -1, leave the window gravity
        // untouched.
        if (gravity > 0) {
            getWindow().setGravity(gravity);
        }
    }

    public CustomDialog(Activity activity, int themeResId, int gravity) {
        this(activity, themeResId);
        applyGravity(activity, gravity);
    }

    public static class CustomDialogBuilder {
        /**
         * Read once when the builder class is initialized. The three default colors below come
         * from it and are compared against the chosen colors in create.
         */
        private static ThemeColors sharedConfig = ThemeManager.getInstance().getTheme();
        private static final int defaultColorTwo = PassportUtils.getColorOrZero(sharedConfig.overlayLight1);
        private static final int defaultColorThree = PassportUtils.getColorOrZero(sharedConfig.overlayLight3);
        private static final int defaultColorOne = PassportUtils.getColorOrZero(sharedConfig.overlayLight2);
        private int buttonThreeColor = defaultColorThree;
        private int buttonTwoColor = defaultColorTwo;
        private boolean buttonThreeBold;
        private String buttonThreeText;
        private DialogInterface.OnClickListener buttonThreeListener;
        private String buttonOneText;
        private int buttonOneColor = defaultColorOne;
        private DialogInterface.OnClickListener buttonOneListener;
        private boolean buttonOneBold;
        /**
         * -1 means no background was chosen, in which case create styles a lone button one through
         * its text instead.
         */
        private int buttonOneBackgroundRes = -1;
        private int buttonMargin;
        private Activity activity;
        private View dialogView;
        private boolean useWhiteButtonText = false;
        private String title;
        private int topMargin;
        private String message;
        private boolean notCancelable;
        private int customHeight;
        private int titleGravity;
        private String buttonTwoText;
        private boolean buttonTwoBold;
        private DialogInterface.OnClickListener buttonTwoListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private View customView;
        private int gravity;
        private int imageBackgroundRes;
        private String imageUrl;
        private int customWidth;
        /**
         * Passed to Window.setDimAmount in create.
         */
        private float dimAmount = 0.6f;
        /**
         * When true, each button dismisses the dialog after its listener, if any, runs.
         */
        private boolean dismissOnClick = true;
        private boolean hasImage;
        private boolean noImageLayout;
        private boolean removeCustomViewMargin;
        private boolean canceledOnTouchOutside;

        public CustomDialogBuilder(Activity ownerActivity) {
            // -1 marks topMargin, gravity and titleGravity as unset. create acts on the first two
            // only when positive and on titleGravity only when it is not -1.
            topMargin = -1;
            gravity = -1;
            titleGravity = -1;
            activity = ownerActivity;
        }

        /**
         * Does nothing without a message. With a title, the message gets a 12.4 dp top margin;
         * without one, it gets a 23 dp top margin, a 20 dp bottom margin and 18 sp text.
         */
        private void adjustMargins(String titleText, TextView messageView, String messageText, LinearLayout messageLayout) {
            if (!TextUtils.isEmpty(messageText)) {
                if (!TextUtils.isEmpty(titleText)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    activity.getResources().getDisplayMetrics();
                    layoutParams.topMargin = dpToPx(activity, 12.4f);
                    messageLayout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                    activity.getResources().getDisplayMetrics();
                    layoutParams.topMargin = dpToPx(activity, 23.0f);
                    layoutParams.bottomMargin = dpToPx(activity, 20.0f);
                    messageLayout.setLayoutParams(layoutParams);
                    messageView.setTextSize(18.0f);
                }
            }
        }

        private int dpToPx(Context context, float f) {
            // Rounds to the nearest pixel: at density 2.0, 12.4 dp gives 24.8 + 0.5 = 25.3, which
            // is cast to 25.
            return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5d);
        }

        public CustomDialog create() {
            // A positive button margin or a positive top margin picks the alternate style. With
            // the defaults of 0 and -1, the default style is used.
            int styleRes = buttonMargin > 0 ? StyleRes.dialogAlternate : topMargin <= 0 ? StyleRes.dialogDefault : StyleRes.dialogAlternate;
            CustomDialog customDialog = new CustomDialog(activity, styleRes, gravity);
            TextView buttonThreeView;
            // Layout choice: without the image flag, the standard layout is used and shows its
            // image only when imageUrl is set. With the flag but not noImageLayout, the image
            // layout is used, showing the background resource and/or the URL. With both flags, the
            // plain layout is used and no image view is touched.
            if (!hasImage) {
                dialogView = LayoutInflater.from(activity).inflate(LayoutRes.customDialog, null);
                ImageView imageView = (ImageView) dialogView.findViewById(IdRes.dialogImage);
                if (PassportUtils.isEmpty(imageUrl)) {
                    imageView.setVisibility(View.GONE);
                } else {
                    // The URL is stored in the view's tag because ImageLoader.loadImage is handed
                    // only the view.
                    imageView.setTag(imageUrl);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(imageView);
                }
            } else if (!noImageLayout) {
                dialogView = LayoutInflater.from(activity).inflate(LayoutRes.customDialogImage, null);
                ImageView imageView = (ImageView) dialogView.findViewById(IdRes.dialogImage);
                if (imageBackgroundRes > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(imageBackgroundRes);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // An empty URL leaves the image as the background resource set it.
                if (!PassportUtils.isEmpty(imageUrl)) {
                    imageView.setTag(imageUrl);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(imageView);
                }
            } else {
                dialogView = LayoutInflater.from(activity).inflate(LayoutRes.customDialogPlain, null);
            }
            Window window = customDialog.getWindow();
            if (window != null) {
                window.setDimAmount(dimAmount);
                // The gravity is set after the constructor, so it replaces any
                // gravity applied there.
                window.setGravity(Gravity.CENTER);
            }
            final TextView titleView = dialogView.findViewById(IdRes.dialogTitle);
            TextView buttonOneView = dialogView.findViewById(IdRes.buttonOne);
            // A positive margin is set as the right margin of both button one and its container.
            if (buttonMargin > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonOneView.getLayoutParams();
                layoutParams.rightMargin = buttonMargin;
                layoutParams = (LinearLayout.LayoutParams) dialogView.findViewById(IdRes.buttonOneLayout).getLayoutParams();
                layoutParams.rightMargin = buttonMargin;
            }
            final TextView buttonTwoView = dialogView.findViewById(IdRes.buttonTwo);
            buttonThreeView = dialogView.findViewById(IdRes.buttonThree);
            LinearLayout messageLayout = dialogView.findViewById(IdRes.messageLayout);
            final LinearLayout contentLayout = dialogView.findViewById(IdRes.contentLayout);
            final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            final LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            int buttonOneBackground = buttonOneBackgroundRes;
            // The title is drawn with fake bold text. With no title it is hidden, and unless a
            // custom height is set, the message area gets weight 1 to take its place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                titleView.setVisibility(View.GONE);
                if (customHeight <= 0) {
                    messageParams.weight=1;
                }
            }
            // A custom width resizes both the content and the message area and zeroes the message
            // margins. adjustMargins runs later when there is no image and can set those margins
            // again.
            if (customWidth > 0) {
                FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                contentParams.width = customWidth;
                LinearLayout.LayoutParams messageSizeParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
                messageSizeParams.width = customWidth;
                messageSizeParams.height = customHeight;
                messageSizeParams.bottomMargin = 0;
                messageSizeParams.topMargin = 0;
            }
            if (buttonOneBold) {
                buttonOneView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (buttonTwoBold) {
                buttonTwoView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (buttonThreeBold) {
                buttonThreeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Colors equal to the theme defaults are not applied, so the layout's own text colors
            // remain.
            if (buttonOneColor != defaultColorOne) {
                buttonOneView.setTextColor(buttonOneColor);
            }
            if (buttonTwoColor != defaultColorTwo) {
                buttonTwoView.setTextColor(buttonTwoColor);
            }
            if (buttonThreeColor != defaultColorThree) {
                buttonThreeView.setTextColor(buttonThreeColor);
            }
            customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The third button appears only when all three texts are non-null; otherwise it and
            // its divider are hidden.
            if ((buttonThreeText == null || buttonOneText == null) || buttonTwoText == null) {
                buttonThreeView.setVisibility(View.GONE);
                dialogView.findViewById(IdRes.buttonThreeDivider).setVisibility(View.GONE);
            } else {
                buttonThreeView.setText(buttonThreeText);
                if (buttonThreeListener != null) {
                    buttonThreeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // -3, -1 and -2 are DialogInterface's BUTTON_NEUTRAL, BUTTON_POSITIVE
                            // and BUTTON_NEGATIVE. The listener runs before the optional dismiss.
                            buttonThreeListener.onClick(customDialog, -3);
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                } else {
                    // Without a listener, the button can still close the dialog.
                    buttonThreeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                }
            }
            if (buttonOneText != null) {
                buttonOneView.setText(buttonOneText);
                if (buttonOneListener != null) {
                    buttonOneView.setOnClickListener(new View.OnClickListener()  {

                        @Override
                        public void onClick(View view) {
                            buttonOneListener.onClick(customDialog, -1);
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                } else {
                    buttonOneView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                }
            } else {
                // With no first button, button two is styled as the sole bottom button. If button
                // two is also null, the block below hides it too.
                buttonOneView.setVisibility(View.GONE);
                dialogView.findViewById(IdRes.buttonTwoDivider).setVisibility(View.GONE);
                PBUIHelper.setDialogOneBottomText(buttonTwoView);
            }
            if (buttonTwoText != null) {
                buttonTwoView.setText(buttonTwoText);
                if (buttonTwoListener != null) {
                    buttonTwoView.setOnClickListener(new View.OnClickListener()  {

                        @Override
                        public void onClick(View view) {
                            buttonTwoListener.onClick(customDialog, -2);
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                } else {
                    buttonTwoView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (dismissOnClick) {
                                customDialog.dismiss();
                            }
                        }

                    });
                }
            } else {
                buttonTwoView.setVisibility(View.GONE);
                dialogView.findViewById(IdRes.buttonTwoDivider).setVisibility(View.GONE);
                // Button two is gone, so button one is alone: white text, helper styling, or
                // the chosen background.
                if (buttonOneBackground == -1) {
                    if (useWhiteButtonText) {
                        buttonOneView.setTextColor(Color.WHITE);
                    } else {
                        PBUIHelper.setDialogOneBottomText(buttonOneView);
                    }
                } else {
                    buttonOneView.setBackgroundResource(buttonOneBackground);
                }
            }
            final TextView messageView = dialogView.findViewById(IdRes.dialogMessage);
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                // titleGravity is applied to the message view, not to the title.
                if (titleGravity != -1) {
                    messageView.setGravity(titleGravity);
                }
                // Stage 1 has to be set before posting, since a sizer left at stage 0 does
                // nothing. Posting defers the line count until the message has been laid out.
                TitleAutoSizer  titleAutoSizer = new TitleAutoSizer(messageView);
                titleAutoSizer.stage=1;
                messageView.post(titleAutoSizer);

            } else if (customView != null) {
                // A custom view replaces the message layout's children and fills it in both
                // directions.
                if (removeCustomViewMargin) {
                    messageParams.bottomMargin = 0;
                    messageParams.topMargin = 0;
                }
                messageLayout.removeAllViews();
                messageLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // With neither a message nor a custom view, the title takes the freed weight and
                // gets a bottom margin equal to its top margin.
                messageLayout.setVisibility(View.GONE);
                titleParams.weight=1;
                titleParams.bottomMargin=titleParams.topMargin;
            }
            if (notCancelable) {
                customDialog.setCancelable(false);
            }
            if (cancelListener != null) {
                customDialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                customDialog.setOnDismissListener(dismissListener);
            }
            // Runs after the custom-width block, so when a message is present its margins replace
            // the zeroed ones.
            if (!hasImage) {
                adjustMargins(title, messageView, message, messageLayout);
            }
            customDialog.setContentView(dialogView);
            if (topMargin > 0) {
                // Read after setContentView, which gives dialogView the layout params of its
                // window parent.
                FrameLayout.LayoutParams parent = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
                parent.topMargin = topMargin;
            }
            return customDialog;
        }

        // 消息多于一行时先缩小字号，仍多行则再增大行距
        private static class TitleAutoSizer implements Runnable {
            TextView textView;
            int stage;

            TitleAutoSizer(TextView textView) {
                stage = 0;
                this.textView = textView;
            }

            @Override
            public void run() {
                // Single-line text ends the chain. A text view that has not been laid out also
                // reports zero lines and stops here.
                if (textView.getLineCount() <= 1) {
                    return;
                }
                if (stage == 1) {
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text becomes 15 dp. Reposting
                    // re-measures the line count at the new size.
                    textView.setTextSize( 1,  15.0F);
                    stage = 2;
                    textView.post(this);
                } else if (stage == 2) {
                    // Adds 1.2x line spacing and resets to stage 0, so a later run takes neither
                    // branch.
                    textView.setLineSpacing(0.0F, 1.2F);
                    stage = 0;
                }
            }
        }

        public CustomDialogBuilder setButtonOneBold(boolean bold) {
            buttonOneBold = bold;
            return this;
        }

        public CustomDialogBuilder setButtonOneBackground(int resId) {
            buttonOneBackgroundRes = resId;
            return this;
        }

        /**
         * hasIt selects the image layouts in create, and resId is shown as the image background
         * only when positive.
         */
        public CustomDialogBuilder setImage(boolean hasIt, int resId) {
            hasImage = hasIt;
            imageBackgroundRes = resId;
            return this;
        }

        public CustomDialogBuilder setMessage(String msg) {
            message = msg;
            return this;
        }

        public CustomDialogBuilder setButtonTwo(int resId, DialogInterface.OnClickListener listener) {
            // Resolves the string at once, so activity must be non-null here. setButtonOne and
            // setTitleRes with resource ids have the same requirement.
            buttonTwoText = activity.getString(resId);
            buttonTwoListener = listener;
            return this;
        }

        public CustomDialogBuilder setButtonTwo(String msg, DialogInterface.OnClickListener listener) {
            buttonTwoText = msg;
            buttonTwoListener = listener;
            return this;
        }

        public CustomDialogBuilder setButtonTwoColor(int color) {
            buttonTwoColor = color;
            return this;
        }

        public CustomDialogBuilder setButtonThreeColor(int color) {
            buttonThreeColor = color;
            return this;
        }

        public CustomDialogBuilder setButtonOne(int resId, DialogInterface.OnClickListener listener) {
            buttonOneText = activity.getString(resId);
            buttonOneListener = listener;
            return this;
        }

        public CustomDialogBuilder setButtonOne(String msg, DialogInterface.OnClickListener listener) {
            buttonOneText = msg;
            buttonOneListener = listener;
            return this;
        }

        public CustomDialogBuilder setButtonOneColor(int color) {
            buttonOneColor = color;
            return this;
        }

        public CustomDialogBuilder setTitleRes(int resId) {
            title = activity.getString(resId);
            return this;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialog show() {
            CustomDialog create = this.create();
            create.show();
            return create;
        }
    }
}
