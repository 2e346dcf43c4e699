/*
 * Builds and shows themed alert dialogs: a generic Builder collects texts, listeners, colors and
 * layout flags, and its create method inflates one of several layouts, wires the buttons, check
 * box row and close icon, applies colors, and returns the dialog. Colors can come from four
 * sources applied in a fixed order: layout defaults, a day/night footer background, a temporary
 * switch of the shared ColorThemeManager theme, then custom colors, with later steps overriding
 * earlier ones. Some sizing waits for layout by posting Runnables that read measured line counts
 * and heights. The dialog only re-finds its views in onCreate, after the builder has already set
 * the content view.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import io.DensityUtils;
import org.velreren.android.corejar.debug.DebugLog;
import screen.ScreenCompat;
import style.ColorThemeManager;
import theme.ThemeStore;
import app.theme3.ThemeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Keeps references to the views of whichever layout the builder inflated; bindViews runs from
 * onCreate, which Dialog calls once it is first created or shown, after Builder.create has set the
 * content view, so these fields stay null until then.
 */
public class GeneralDialog extends Dialog {
    protected ImageView iconView;
    protected ImageView headerImage;
    protected ImageView closeIcon;
    protected TextView titleView;
    protected TextView messageView;
    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;
    protected View divider1;
    protected View divider2;
    protected View divider3;
    protected View contentLayout;
    protected CheckBox checkBox;
    protected TextView checkBoxLabel;
    protected ImageView checkBoxIcon;
    protected TextView subtitleView;
    protected View buttonDivider;

    /**
     * Copied from the builder's showIcon and grayscale flags at the end of create; nothing shown
     * here reads them back.
     */
    protected boolean hasCustomIcon = false;
    protected boolean hasCustomBackground = false;

    /**
     * Holds the context passed to the constructor.
     */
    protected Context hostContext;

    public GeneralDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }

    /**
     * Reads the same color resource as getPrimaryTextColor, and it supplies every default color in
     * the builder, so a color equal to this value counts as "not customized".
     */
    private static int getAccentTextColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.primaryText);
    }

    private static int getBackgroundColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.background);
    }

    private static int getDisabledColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.disabled);
    }

    private static int getDividerColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.divider);
    }

    private static int getPrimaryTextColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.primaryText);
    }

    private static int getSecondaryTextColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.secondaryText);
    }

    /**
     * Each lookup can return null if the inflated layout lacks that id, since the builder picks
     * among several layouts; getters hand these values out unchanged.
     */
    protected void bindViews() {
        iconView = findViewById(_id.icon);
        headerImage = findViewById(_id.headerImage);
        titleView = findViewById(_id.title);
        messageView = findViewById(_id.message);
        positiveButton = findViewById(_id.positiveButton);
        negativeButton = findViewById(_id.negativeButton);
        neutralButton = findViewById(_id.neutralButton);
        divider1 = findViewById(_id.divider);
        divider2 = findViewById(_id.neutralDivider);
        divider3 = findViewById(_id.buttonSeparator);
        closeIcon = findViewById(_id.closeButton);
        checkBox = findViewById(_id.checkBox);
        checkBoxLabel = findViewById(_id.checkBoxLabel);
        checkBoxIcon = findViewById(_id.checkBoxIcon);
        contentLayout = findViewById(_id.checkBoxLayout);
        buttonDivider = findViewById(_id.buttonDivider);
        subtitleView = findViewById(_id.subtitle);
    }

    public ImageView getHeaderImage() {
        return this.headerImage;
    }

    public TextView getMessageView() {
        return this.messageView;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.bindViews();
    }

    public Button getNegativeButton() {
        return this.negativeButton;
    }

    public Button getNeutralButton() {
        return this.neutralButton;
    }

    public Button getPositiveButton() {
        return this.positiveButton;
    }

    /**
     * Also pushes the text into the layout's own title view once it is bound; before onCreate
     * titleView is null and only the window title is set.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        if(this.titleView != null) {
            this.titleView.setText(charSequence);
        }
    }

    @Override
    public void setTitle(int v) {
        super.setTitle(v);
        if(this.titleView != null) {
            this.titleView.setText(v);
        }
    }

    /**
     * Self-typed generic builder: V is the concrete builder subclass, so every setter returns (V)
     * this and chained calls keep the subclass type, and T is the dialog type that create and show
     * hand back.
     */
    public static class Builder<T extends GeneralDialog, V extends Builder<T, V>> {
        /**
         * Set with a day theme, this switches the footer background and text colors to the dialog
         * color theme in applyColorTheme.
         */
        protected boolean showIcon;
        /**
         * Renders the whole inflated layout with zero saturation in applyGrayscale.
         */
        protected boolean grayscale;
        /**
         * Chooses the bottom-sheet layout, pins the window to the bottom at full width, and gives
         * it a layered transparent background.
         */
        protected boolean bottomSheet;
        protected boolean altLayout;

        private boolean applyCustomColors;
        private boolean canceledOnTouchOutside;
        private boolean cancelable;
        private boolean checkBoxVisible;
        private Typeface negativeTypeface;
        private Typeface neutralTypeface;
        private Typeface positiveTypeface;
        private Typeface titleTypeface;
        private View.OnClickListener checkBoxClickListener;
        private CharSequence checkBoxText;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        private Activity activity;
        private boolean dismissOnButtonClick;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private Drawable iconDrawable;
        private Drawable headerDrawable;
        private Drawable checkBoxDrawable;
        private int dialogType;
        private int layoutResId;
        private View.OnClickListener iconClickListener;
        private CharSequence messageText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private CharSequence positiveText;
        private CharSequence titleText;
        private CharSequence subtitleText;
        private View contentView;
        private View customView;
        private boolean useCustomLayout;
        private int textColor;
        private int positiveColor;
        private int negativeColor;
        private int neutralColor;
        private int titleColor;
        private int messageColor;
        private int dividerColor;
        /**
         * Passed to Window.setDimAmount; 0.6 by default.
         */
        private float dimAmount;
        private int gravity;
        /**
         * Top margin applied to the footer panel in custom layouts; defaults to 25dp converted to
         * pixels.
         */
        private int topMarginPx;
        /**
         * Lookup keys passed to ColorThemeManager.getColor while the dialog theme is active, for
         * title, message and divider colors respectively.
         */
        private String level1ColorKey;
        private String level2ColorKey;
        private String lineColorKey;
        private boolean dimmed;
        private ViewGroup.LayoutParams customLayoutParams;
        private int messageGravity;
        private boolean useLargeLayout;
        private boolean showCheckBoxIcon;
        /**
         * Height cap in pixels for the content area after measuring the message; -1 by default, so
         * the measuring step in create is skipped unless it is set to a positive value.
         */
        private int maxMessageHeight;
        /**
         * When true, create posts a HeightLimiter capping the content container at 340dp.
         */
        private boolean limitMessageHeight;
        private int minTextWidth;
        /**
         * Width in pixels used to measure message text; when not positive, create derives a width
         * from the message view instead.
         */
        private int textWidthOverride;

        public Builder(@NonNull Activity activity) {
            this(activity, 0);
        }

        public Builder(@NonNull Activity activity, int type) {
            this(activity, type, false);
        }

        /**
         * Sets every default before reading the activity, then derives pixel and color defaults
         * from it; all seven color fields start at the same accent color, so applyButtonColors and
         * bindCheckBox can tell later overrides apart from defaults by comparing against that
         * value.
         */
        public Builder(@NonNull Activity activity, int type, boolean customLayout) {
            this.level1ColorKey = "$base_level1_CLR";
            this.level2ColorKey = "$base_level2_CLR";
            this.lineColorKey = "$base_line_CLR";
            this.dimmed = false;
            this.customLayoutParams = null;
            this.messageGravity = Gravity.CENTER;
            this.useLargeLayout = false;
            this.cancelable = true;
            this.canceledOnTouchOutside = false;
            this.dismissOnButtonClick = true;
            this.showCheckBoxIcon = true;
            this.checkBoxVisible = true;
            this.limitMessageHeight = true;
            this.titleTypeface = null;
            this.positiveTypeface = null;
            this.negativeTypeface = null;
            this.neutralTypeface = null;
            this.dimAmount = 0.6f;
            this.gravity = Gravity.CENTER;
            this.maxMessageHeight = -1;
            this.minTextWidth = -1;
            this.textWidthOverride = -1;
            this.showIcon = false;
            this.grayscale = false;
            this.bottomSheet = false;
            this.altLayout = false;

            this.activity = activity;
            this.dialogType = type;
            this.useCustomLayout = customLayout;
            // Rounds to the nearest pixel, for example 25dp at density 2.75 gives 68.75 + 0.5 =
            // 69.25, truncated to 69.
            this.topMarginPx = dpToPx(activity, 25f);
            this.textColor = getAccentTextColor(activity);
            this.positiveColor = getAccentTextColor(activity);
            this.negativeColor = getAccentTextColor(activity);
            this.neutralColor = getAccentTextColor(activity);
            this.titleColor = getAccentTextColor(activity);
            this.messageColor = getAccentTextColor(activity);
            this.dividerColor = getAccentTextColor(activity);
        }

        /**
         * Shows the row only when checkBoxText is non-empty, otherwise hides the whole row; the
         * label, icon and check box are then styled by comparing textColor against known resource
         * colors to pick a drawable level, and tint only when no known color matches.
         */
        private void bindCheckBox(View layout) {
            CheckBox cb = layout.findViewById(_id.checkBox);
            TextView label = layout.findViewById(_id.checkBoxLabel);
            ImageView icon = layout.findViewById(_id.checkBoxIcon);
            if(!TextUtils.isEmpty(this.checkBoxText)) {
                layout.setVisibility(View.VISIBLE);
                label.setText(this.checkBoxText);
                layout.setOnClickListener(this.checkBoxClickListener);
                label.setTextColor(this.textColor);
                if(this.titleTypeface != null) {
                    label.setTypeface(this.titleTypeface);
                }
                // An explicit drawable always wins over showCheckBoxIcon and is tinted with
                // textColor.
                if(this.checkBoxDrawable != null) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(tintDrawable(this.checkBoxDrawable));
                } else {
                    // Uses the drawable already set on the icon view by the layout; it is assumed
                    // non-null here, since setLevel is called on it directly.
                    icon.setVisibility(this.showCheckBoxIcon ? View.VISIBLE : View.GONE);
                    Drawable iconDrawable = icon.getDrawable();
                    // Checks run in order and the first match wins; with the default textColor,
                    // which equals the primary text color, the result is level 0 with no tint,
                    // unless the background, secondary or divider color resolves to the same value
                    // first.
                    if(this.textColor == getBackgroundColor(this.activity)) {
                        iconDrawable.setLevel(1);
                    } else if(this.textColor == getSecondaryTextColor(this.activity)) {
                        iconDrawable.setLevel(2);
                    } else if(this.textColor == getDividerColor(this.activity)) {
                        iconDrawable.setLevel(0);
                    } else if(this.textColor == getPrimaryTextColor(this.activity)) {
                        iconDrawable.setLevel(0);
                    } else {
                        // A color that matches none of the known resource colors keeps level 1 and
                        // is tinted to textColor instead.
                        iconDrawable.setLevel(1);
                        icon.setImageDrawable(tintDrawable(iconDrawable));
                    }
                }
                if(this.checkedChangeListener != null) {
                    cb.setOnCheckedChangeListener(this.checkedChangeListener);
                }
                cb.setVisibility(this.checkBoxVisible ? View.VISIBLE : View.GONE);
                // May be null on older platforms when the reflective lookup fails, in which case
                // the check box keeps its default look.
                Drawable cbDrawable = this.getCompoundButtonDrawable(cb);
                if(cbDrawable != null) {
                    // With the default textColor none of these match, so the code falls through to
                    // the final branch, which sets level 0 and tints the box with textColor.
                    if(this.textColor == getBackgroundColor(this.activity) || this.textColor == getDividerColor(this.activity) || this.textColor == getDisabledColor(this.activity)) {
                        cbDrawable.setLevel(1);
                    } else if(this.textColor == getSecondaryTextColor(this.activity)) {
                        cbDrawable.setLevel(2);
                    } else {
                        cbDrawable.setLevel(0);
                        cb.setButtonDrawable(tintDrawable(cbDrawable));
                    }
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        /**
         * Only dismisses when dismissOnButtonClick is set; a BadTokenException, thrown when the
         * window token is no longer valid, is swallowed so a click cannot crash the app.
         */
        private void dismissSafely(Dialog dialog) {
            if(this.dismissOnButtonClick) {
                try {
                    dialog.dismiss();
                } catch(WindowManager.BadTokenException e) {
                }
            }
        }

        /**
         * An empty text hides its button together with buttonSeparator, so the separator shows
         * only when both positive and negative texts are present; click handlers are attached only
         * for a non-null dialog, and each runs the user listener before the optional dismiss.
         */
        private void bindButtons(GeneralDialog dialog, Button positiveButton, Button negativeButton, View buttonSeparator) {
            if(!TextUtils.isEmpty(this.positiveText)) {
                positiveButton.setText(this.positiveText);
                if(dialog != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(positiveListener != null) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            Builder.this.dismissSafely(dialog);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                buttonSeparator.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(this.negativeText)) {
                negativeButton.setText(this.negativeText);
                if(dialog != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(negativeListener != null) {
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }

                            Builder.this.dismissSafely(dialog);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                buttonSeparator.setVisibility(View.GONE);
            }
        }

        /**
         * Only overrides colors that differ from the default accent color, so buttons left
         * untouched keep the layout's own text color; setting a color equal to the accent value
         * has no effect.
         */
        private void applyButtonColors(Button positiveButton, Button negativeButton, Button neutralButton) {
            if(this.positiveColor != getAccentTextColor(this.activity)) {
                positiveButton.setTextColor(this.positiveColor);
            }
            if(this.negativeColor != getAccentTextColor(this.activity)) {
                negativeButton.setTextColor(this.negativeColor);
            }
            if(this.neutralColor != getAccentTextColor(this.activity)) {
                neutralButton.setTextColor(this.neutralColor);
            }
        }

        /**
         * Used only for custom layouts without a title; it changes the existing margin params in
         * place before setContentView attaches the tree, so the first layout pass picks up the 9dp
         * gap.
         */
        private void applyMessageTopMargin(CharSequence title, TextView messageView, CharSequence message, LinearLayout contentContainer) {
            if(messageView != null && TextUtils.isEmpty(title)) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)messageView.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(messageView.getContext(), 9.0f);
            }
        }

        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int)((dp * density) + 0.5);
        }

        /**
         * Runs only with showIcon in day mode. The current theme name is saved, the shared theme
         * is switched to the dialog theme so getColor reads its palette, and the saved name is
         * restored afterwards; without the restore, the current theme would stay on the dialog
         * theme for every later caller.
         */
        private void applyColorTheme(TextView titleView, TextView messageView, View background, View divider1, View divider2, View divider3) {
            if(this.showIcon && !ThemeUtils.isAppNightMode(this.activity)) {
                if(background != null) {
                    background.setBackgroundResource(this.bottomSheet ? DownloadTaskInfo.bottomSheetBackgroundThemed : DownloadTaskInfo.panelBackgroundThemed);
                }
                // temporarily switch the color theme to read the themed colors, then restore it
                String themeBg = ColorThemeManager.getCurrentTheme(this.activity);
                ColorThemeManager.setCurrentTheme(this.activity, ThemeStore.DIALOG_THEME);
                if(titleView != null) {
                    titleView.setTextColor(ColorThemeManager.getColor(this.activity, this.level1ColorKey));
                }
                if(messageView != null) {
                    messageView.setTextColor(ColorThemeManager.getColor(this.activity, this.level2ColorKey));
                }
                if(divider1 != null) {
                    divider1.setBackgroundColor(ColorThemeManager.getColor(this.activity, this.lineColorKey));
                }
                if(divider2 != null) {
                    divider2.setBackgroundColor(ColorThemeManager.getColor(this.activity, this.lineColorKey));
                }
                if(divider3 != null) {
                    divider3.setBackgroundColor(ColorThemeManager.getColor(this.activity, this.lineColorKey));
                }
                // No restore happens when no theme was set before the switch.
                if(themeBg != null) {
                    ColorThemeManager.setCurrentTheme(this.activity, themeBg);
                }
            }
        }

        /**
         * A saturation of 0 maps every color to gray; the hardware layer's paint applies the
         * filter to the whole view tree at once, not view by view.
         */
        private void applyGrayscale() {
            if(this.grayscale && this.contentView != null) {
                Paint paint = new Paint();
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0f);
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                this.contentView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }

        /**
         * Builds the solid lower layer of the bottom-sheet background; with useVector it reports a
         * 50dp intrinsic height so that, with bottom gravity in a LayerDrawable, it fills just the
         * bottom 50dp.
         */
        @SuppressLint("NewApi")
        private Drawable createInsetIcon(Context context, boolean useVector) {
            Drawable background = new ColorDrawable(ContextCompat.getColor(context, ColorResources.bottomSheetBackground));
            if(useVector) {
                return new InsetDrawable(background, 0, 0, 0, 0) {
                    @Override
                    public int getIntrinsicHeight() {
                        return DensityUtils.dpToPx(context, 50f);
                    }
                };
            }
            return new InsetDrawable(background, 0, 0, 0, 0);
        }

        /**
         * getButtonDrawable exists from API 23; on older versions the private field is read by
         * reflection, and null is returned when that fails.
         */
        private Drawable getCompoundButtonDrawable(CompoundButton compoundButton) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return compoundButton.getButtonDrawable();
            }
            try {
                Field field = CompoundButton.class.getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                return (Drawable)field.get(compoundButton);
            } catch(NoSuchFieldException e) {
                e.printStackTrace();
            } catch(IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The wrapped drawable carries the tint, so callers must set the returned value back on
         * the view instead of relying on the argument.
         */
        private Drawable tintDrawable(Drawable drawable) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, this.textColor);
            return drawable;
        }

        /**
         * The neutral button appears only when all three texts are non-empty; a neutral text with
         * only one other button set stays hidden.
         */
        private boolean hasAllButtonTexts() {
            return !TextUtils.isEmpty(this.positiveText) && !TextUtils.isEmpty(this.negativeText) && !TextUtils.isEmpty(this.neutralText);
        }

        public V setMessage(CharSequence message) {
            this.messageText = message;
            return (V)this;
        }

        public V setNegativeButton(@StringRes int v, DialogInterface.OnClickListener listener) {
            return this.setNegativeButton(this.activity.getText(v), listener);
        }

        public V setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
            this.negativeText = charSequence;
            this.negativeListener = listener;
            return (V)this;
        }

        public V setNeutralButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
            this.neutralText = charSequence;
            this.neutralListener = listener;
            return (V)this;
        }

        public V setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return (V)this;
        }

        public V setPositiveButton(@StringRes int v, DialogInterface.OnClickListener listener) {
            return this.setPositiveButton(this.activity.getText(v), listener);
        }

        public V setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
            this.positiveText = charSequence;
            this.positiveListener = listener;
            return (V)this;
        }

        public V setPositiveTextColor(@ColorInt int color) {
            this.positiveColor = color;
            return (V)this;
        }

        public V setTitle(@StringRes int v) {
            this.titleText = activity.getText(v);
            return (V)this;
        }

        public V setTitle(CharSequence title) {
            this.titleText = title;
            return (V)this;
        }

        public V setTitleColor(@ColorInt int color) {
            this.titleColor = color;
            return (V)this;
        }

        /**
         * Builds through create and shows right away; if the window token is rejected, the error
         * is logged and the unshown dialog is still returned.
         */
        public T show() {
            GeneralDialog dialog = (GeneralDialog)this.create();
            try {
                dialog.show();
            } catch(WindowManager.BadTokenException e) {
                DebugLog.e("GeneralAlertDialog", e);
            }
            return (T)dialog;
        }

        /**
         * The order matters: layout choice, window setup, view lookup, content and buttons, then
         * colors (footer default, theme, custom), then size caps, content view, bottom-sheet
         * background and grayscale last. Each color step can overwrite the one before it, and
         * grayscale needs the final content view.
         */
        public T create() {
            LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
            // The concrete dialog comes from createDialog, which subclass builders supply.
            GeneralDialog dialog = this.createDialog(this.activity, AdsScheduler.dialogTheme);
            // For example, custom + compact + large gives the large compact custom layout, while a
            // non-custom bottom sheet uses the bottom-sheet layout whatever the type.
            if(this.isCustomLayout()) {
                if(this.isCompactType()) {
                    this.layoutResId = this.useLargeLayout ? LayoutResources.customCompactLarge : LayoutResources.customCompact;
                } else {
                    this.layoutResId = this.altLayout ? LayoutResources.customAlt : LayoutResources.customDialog;
                }
            } else {
                if(this.bottomSheet) {
                    this.layoutResId = LayoutResources.bottomSheet;
                } else {
                    this.layoutResId = this.isCompactType() ? LayoutResources.compactDialog : LayoutResources.dialog;
                }
            }
            this.contentView = layoutInflater.inflate(this.layoutResId, null);
            Window window = dialog.getWindow();
            if(window != null) {
                window.setDimAmount(this.dimAmount);
                // Bottom-sheet mode overrides the configured gravity.
                window.setGravity(this.bottomSheet ? Gravity.BOTTOM : this.gravity);
            }
            ImageView headerImg = contentView.findViewById(_id.headerImage);
            ImageView iconImg = contentView.findViewById(_id.icon);
            TextView titleView = contentView.findViewById(_id.title);
            TextView messageView = contentView.findViewById(_id.message);
            LinearLayout checkBoxLayout = contentView.findViewById(_id.checkBoxLayout);
            TextView subtitleView = contentView.findViewById(_id.subtitle);
            Button positiveBtn = contentView.findViewById(_id.positiveButton);
            Button negativeBtn = contentView.findViewById(_id.negativeButton);
            Button neutralBtn = contentView.findViewById(_id.neutralButton);
            LinearLayout contentContainer = contentView.findViewById(_id.content);
            ImageView closeBtn = contentView.findViewById(_id.closeButton);
            View buttonsDivider1 = contentView.findViewById(_id.divider);
            View buttonsDivider2 = contentView.findViewById(_id.neutralDivider);
            View buttonsDivider3 = contentView.findViewById(_id.buttonSeparator);
            View footerView = contentView.findViewById(_id.panel);
            // These lookups assume every layout has title and content views inside LinearLayouts;
            // the casts and later calls would fail otherwise.
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams)titleView.getLayoutParams();
            LinearLayout.LayoutParams contentContainerLayoutParams = (LinearLayout.LayoutParams)contentContainer.getLayoutParams();
            if(footerView != null && this.bottomSheet) {
                footerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if(iconImg != null && this.iconDrawable != null) {
                iconImg.setVisibility(View.VISIBLE);
                iconImg.setImageDrawable(this.iconDrawable);
            }
            // Only the two plain dialog layouts get 12dp rounded clipping on the footer panel.
            if(footerView != null && (this.layoutResId == LayoutResources.dialog || this.layoutResId == LayoutResources.compactDialog)) {
                // set round outlines
                footerView.setClipToOutline(true);
                footerView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenCompat.dpToPxInt(12));
                    }
                });
            }

            // Custom layouts always keep the header visible, even with no drawable; plain layouts
            // show it only when a header drawable is set.
            if(!this.isCustomLayout() && this.headerDrawable == null) {
                headerImg.setVisibility(View.GONE);
            } else {
                headerImg.setVisibility(View.VISIBLE);
            }

            if(this.headerDrawable != null) {
                headerImg.setImageDrawable(this.headerDrawable);
                // fix image ratio
                if(this.isCustomLayout() && this.headerDrawable instanceof BitmapDrawable && ((BitmapDrawable)this.headerDrawable).getBitmap() != null) {
                    Bitmap bm = ((BitmapDrawable)this.headerDrawable).getBitmap();
                    ViewGroup.LayoutParams params = headerImg.getLayoutParams();
                    // Scales height to the bitmap's aspect ratio against the layout width, for
                    // example width 300 with a 1200x600 bitmap gives 300 * 600 / 1200 = 150.
                    params.height = params.width * bm.getHeight() / bm.getWidth();
                    headerImg.setLayoutParams(params);
                }
            }
            if(this.isCustomLayout() && footerView != null) {
                ViewGroup.LayoutParams params = footerView.getLayoutParams();
                if(params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)params).topMargin = this.topMarginPx;
                    footerView.setLayoutParams(params);
                }
            }
            if(!TextUtils.isEmpty(this.titleText)) {
                titleView.setText(this.titleText);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setVisibility(View.GONE);
                // With no title, the content container takes the spare weight and drops its top
                // margin, so it fills the space the title used.
                contentContainerLayoutParams.weight = 1f;
                contentContainerLayoutParams.topMargin = 0;
            }
            if(subtitleView != null) {
                if(!TextUtils.isEmpty(this.subtitleText)) {
                    subtitleView.setText(this.subtitleText);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            }
            if(this.positiveTypeface != null) {
                positiveBtn.setTypeface(this.positiveTypeface);
            }
            if(this.negativeTypeface != null) {
                negativeBtn.setTypeface(this.negativeTypeface);
            }
            if(this.neutralTypeface != null) {
                neutralBtn.setTypeface(this.neutralTypeface);
            }
            applyButtonColors(positiveBtn, negativeBtn, neutralBtn);
            if(closeBtn != null) {
                // The close icon runs the icon click listener, then dismisses like the other
                // buttons.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(iconClickListener != null) {
                            iconClickListener.onClick(v);
                        }
                        Builder.this.dismissSafely(dialog);
                    }
                });
            }

            if(checkBoxLayout != null) {
                bindCheckBox(checkBoxLayout);
            }

            if(this.hasAllButtonTexts()) {
                neutralBtn.setText(this.neutralText);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }

                        Builder.this.dismissSafely(dialog);
                    }
                });
            } else {
                neutralBtn.setVisibility(View.GONE);
                buttonsDivider2.setVisibility(View.GONE);
            }

            // Positive and negative buttons are wired after the neutral one, and all three are
            // handled before content, so the separator hiding in bindButtons is the last word on
            // buttonsDivider3.
            this.bindButtons(dialog, positiveBtn, negativeBtn, buttonsDivider3);
            // Only one content source is used: message text first, else the custom view in place
            // of the container's children, else the container is hidden and the title takes the
            // weight.
            if(!TextUtils.isEmpty(this.messageText)) {
                messageView.setText(this.messageText);
                messageView.setGravity(this.messageGravity);
                LineSpacingAdjuster adjuster = new LineSpacingAdjuster(messageView); // fix text size, line spacing and gravity for multiline text
                // Starting at step 2 skips the text-size stage, so only line spacing and gravity
                // are adjusted; posting defers the run until layout, when getLineCount is valid.
                adjuster.step = 2;
                messageView.post(adjuster);
            } else if(this.customView != null) {
                contentContainer.removeAllViews();
                if(this.customLayoutParams == null) {
                    this.customLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                contentContainer.addView(this.customView, this.customLayoutParams);
            } else {
                contentContainer.setVisibility(View.GONE);
                titleLayoutParams.weight = 1f;
            }

            // Day or night default background; applyColorTheme and the custom-color block below
            // may replace it.
            if(footerView != null) {
                if(ThemeUtils.isAppNightMode(this.activity)) {
                    footerView.setBackgroundResource(DownloadTaskInfo.panelBackgroundThemed);
                } else {
                    footerView.setBackgroundResource(DownloadTaskInfo.panelBackground);
                }
            }

            this.applyColorTheme(titleView, messageView, footerView, buttonsDivider1, buttonsDivider2, buttonsDivider3);
            // Applied last so custom colors win over both the default and the themed colors.
            if(this.applyCustomColors) {
                titleView.setTextColor(this.titleColor);
                messageView.setTextColor(this.messageColor);
                footerView.setBackgroundResource(DownloadTaskInfo.panelBackgroundCustom);
                buttonsDivider1.setBackgroundColor(this.dividerColor);
                buttonsDivider2.setBackgroundColor(this.dividerColor);
                buttonsDivider3.setBackgroundColor(this.dividerColor);
            }

            if(this.limitMessageHeight) {
                // Posted so the check runs after measurement, for example 340dp at density 3 caps
                // the container at 1020 pixels.
                contentContainer.post(new HeightLimiter(contentContainer, dpToPx(this.activity, 340f)));
            }

            dialog.hasCustomIcon = this.showIcon;
            dialog.hasCustomBackground = this.grayscale;
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            if(this.cancelListener != null) {
                dialog.setOnCancelListener(this.cancelListener);
            }
            if(this.dismissListener != null) {
                dialog.setOnDismissListener(this.dismissListener);
            }

            if(this.isCustomLayout()) {
                this.applyMessageTopMargin(this.titleText, messageView, this.messageText, contentContainer);
            }

            // Attaching the content view here is what lets GeneralDialog.onCreate find its views
            // later.
            dialog.setContentView(this.contentView);

            if(window != null && this.bottomSheet) {
                // A transparent window background lets the layered drawable show through, and full
                // width plus wrap height makes the sheet span the screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ArrayList<Drawable> drawables = new ArrayList();
                Context context = this.contentView.getContext();
                // setLayerGravity is only available from API 23, which is why older versions use a
                // 70dp top inset instead to push the solid layer toward the bottom.
                boolean isVectorIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                drawables.add(this.createInsetIcon(context, isVectorIcon));
                drawables.add(ContextCompat.getDrawable(context, DownloadTaskInfo.bottomSheetOverlay));
                LayerDrawable bottomSheetMenu = new LayerDrawable(drawables.toArray(new Drawable[0]));
                if(isVectorIcon) {
                    bottomSheetMenu.setLayerGravity(0, Gravity.BOTTOM);
                } else {
                    bottomSheetMenu.setLayerInset(0, 0, DensityUtils.dpToPx(context, 70.0f), 0, 0);
                }
                View rootLayout = this.contentView.findViewById(_id.root);
                // The drawable goes on the root view when the layout has one, otherwise on the
                // whole inflated view.
                if(rootLayout != null) {
                    rootLayout.setBackground(bottomSheetMenu);
                } else {
                    this.contentView.setBackground(bottomSheetMenu);
                }
            }

            this.applyGrayscale();

            // This step calls toString on messageText, so it expects a message to be set whenever
            // maxMessageHeight is positive; the container is capped only when the measured text is
            // taller than the limit.
            if(this.maxMessageHeight > 0) {
                int maxWidth = this.textWidthOverride;
                if(maxWidth <= 0) {
                    maxWidth = DensityUtils.dpToPx(this.contentView.getContext(), messageView.getWidth());
                }
                int textHeight = BasePanel.measureTextHeight(messageView, this.messageText.toString(), maxWidth);
                if(textHeight > this.maxMessageHeight) {
                    contentContainer.getLayoutParams().height = this.maxMessageHeight;
                }
            }
            return (T)dialog;
        }

        /**
         * Subclass builders override this to create the concrete dialog type with the given theme.
         */
        GeneralDialog createDialog(Activity activity, int theme) {
            throw null;
        }

        protected boolean isCustomLayout() {
            return this.useCustomLayout;
        }

        /**
         * Type 1 selects the compact layouts; any other value uses the full-size ones.
         */
        protected boolean isCompactType() {
            return this.dialogType == 1;
        }

        public V setDismissOnButtonClick(boolean dismissOnButtonClick) {
            this.dismissOnButtonClick = dismissOnButtonClick;
            return (V)this;
        }

        public V setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (V)this;
        }

        public V setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (V)this;
        }

        /**
         * The drawable is resolved right away from the activity.
         */
        public V setHeaderImage(@DrawableRes int headerRes) {
            this.headerDrawable = this.activity.getDrawable(headerRes);
            return (V)this;
        }

        public V setMessage(@StringRes int v) {
            this.messageText = this.activity.getText(v);
            return (V)this;
        }

        /**
         * Caps a view's height once it has been laid out; views at or under the limit are left
         * alone.
         */
        private static class HeightLimiter implements Runnable {
            private View view;
            private int maxHeight;

            public HeightLimiter(View view, int maxHeight) {
                this.view = view;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                if(this.view.getHeight() > this.maxHeight) {
                    ViewGroup.LayoutParams params = this.view.getLayoutParams();
                    params.height = this.maxHeight;
                    this.view.setLayoutParams(params);
                }
            }
        }

        /**
         * A small state machine keyed by step: step 1 shrinks text to 15dp and reposts itself to
         * re-measure; step 2 sets 1.2x line spacing, left-aligns text of three or more lines, and
         * resets to 0, so later runs do nothing. Single-line text is never changed.
         */
        private static class LineSpacingAdjuster implements Runnable {
            int step;
            TextView textView;

            LineSpacingAdjuster(TextView textView) {
                this.step = 0;
                this.textView = textView;
            }

            @Override
            public void run() {
                // Line count is only meaningful after layout, which is why the runnable is always
                // posted, not run directly.
                int lines = this.textView.getLineCount();
                if(lines > 1) {
                    if(this.step == 1) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                        this.step = 2;
                        // Reposting lets the smaller text size re-flow before the line count is
                        // read again at step 2.
                        this.textView.post(this);
                        return;
                    }
                    if(this.step == 2) {
                        this.textView.setLineSpacing(0.0f, 1.2f);
                        this.step = 0;
                        // For example, three lines get 1.2x spacing and left gravity, while two
                        // lines get spacing only and keep the configured message gravity.
                        if(lines >= 3) {
                            this.textView.setGravity(Gravity.LEFT);
                        }
                        return;
                    }
                }
            }
        }
    }
}
