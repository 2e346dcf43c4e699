/*
 * Static helpers for the account screens. They paint view backgrounds from the current theme
 * colors, show or hide the soft keyboard and mask phone numbers. They also launch the account,
 * verification and slider web pages through explicit intents, and turn HTML tips into colored
 * clickable links. Background helpers read ThemeManager's current theme at call time, so a view
 * painted before a theme switch keeps its old drawable until a helper runs on it again. The
 * account-activity launchers share intent extras (actionid, loginType, toastLoginFailed,
 * key_bundle, key_check_finger) for an activity named by string. Link text flows from
 * buildLinkText into LinkSpan, whose click hands the URL to the account API as a webview page.
 */
package ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

import passport.settings.DeviceIdUtils;
import passport.settings.Logger2;
import passport.settings.PassportUtils;

import login.ApiClient;
import login.LoginSession;

import res.StringRes;

import action.ActionParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.dialog.MsgDialogActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

public class PBUIHelper {
    /**
     * Log tag, used here only when mini-program params fail to parse.
     */
    private static final String TAG = "PBUIHelper--->";
    /**
     * Query string that toSlideInspection appends to the slider URL through appendQueryParam when
     * night mode is on.
     */
    public static final String PSDK_COMMON_DARK_PARAMS = "mode=dark&showHelp=false";

    /**
     * Converts the default 8 dp radius to pixels up front. Only types 5 and 6 read the radius; the
     * other types ignore it.
     */
    public static void showBgByType(View v, int bgType) {
        showBgByType(v, bgType, PassportUtils.dpToPx(8f));
    }

    /**
     * Maps a numeric style code to one background helper. Types 1 and 7 share the ripple style.
     * Types 8 and 9 differ only in the button color selector passed on. Types 10 and 11 use a
     * fixed 4 dp corner whatever raduis is. Unknown codes, including 0 or negative ones, leave the
     * background untouched. A null v is passed through, and each helper reached here returns early
     * on it.
     */
    public static void showBgByType(View v, int bgType, int raduis) {
        switch (bgType) {
            case 1:
            case 7: {
                showWithPress(v);
                break;
            }
            case 2: {
                showWithUnderBg(v);
                break;
            }
            case 3: {
                showWithLiteBg(v);
                break;
            }
            case 4: {
                showWithBg(v);
                break;
            }
            case 5: {
                setLiteBgWithTopRound(v, raduis);
                break;
            }
            case 6: {
                setLiteBgWithAllRound(v, raduis);
                break;
            }
            // Selector 1 takes the promoBlue branch, because only 2 picks promoGreen.
            case 8: {
                showWithLiteButtonBg(v, 4, 1);
                break;
            }
            case 9: {
                showWithLiteButtonBg(v, 4, 2);
                break;
            }
            case 10: {
                showWithCornerLineBg(v, 4);
                break;
            }
            case 11: {
                showWidthCornerGrayBack(v, 4);
                break;
            }

            case 12: {
                setEditBgWithAllRound(v);
                break;
            }
            case 13: {
                setEditDialogBgWithTopRound(v);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Paints a 2 dp rounded rectangle whose fill and 1 px stroke share one color, so the border
     * shows no separate edge.
     */
    public static void setBgForLoadingView(View v) {
        if (v == null) {
            return;
        }
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(PassportUtils.dpToPx(2f));
        int bgColor;
        // The two packed ARGB ints are the night and day colors; they don't come from
        // ThemeManager, so theme changes do not alter them.
        if (PassportUtils.isNightMode(null)) {
            bgColor = -95988890;
        } else {
            bgColor = -180136592;
        }
        d.setColor(bgColor);
        d.setStroke(1, bgColor);
        d.setShape(GradientDrawable.RECTANGLE);
        v.setBackground(d);
    }

    /**
     * Rounded bgBlueWhite fill, falling back to the given opaque color if the theme value fails to
     * parse. While pressed, a translucent dark layer with the same radius is drawn over it. The
     * icon argument is a dp count.
     */
    private static void showWidthCornerGrayBack(View v, int icon) {
        if (v == null) {
            return;
        }
        int iconRound = PassportUtils.dpToPx(icon);

        GradientDrawable d = new GradientDrawable();

        String bgColor = ThemeManager.getInstance().getTheme().bgBlueWhite;

        d.setCornerRadii(new float[]{
                iconRound, iconRound,
                iconRound, iconRound,
                iconRound, iconRound,
                iconRound, iconRound
        });

        d.setColor(PassportUtils.parseColor(bgColor, 0xFFF2F5FA));

        GradientDrawable d2 = new GradientDrawable();

        d2.setColor(PassportUtils.getColorOrZero("#1A000000"));
        d2.setCornerRadius(iconRound);

        LayerDrawable wayForeDrawable = new LayerDrawable(new Drawable[]{
                d, d2
        });

        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the enabled one, which a pressed enabled view also matches. With no catch-all
        // entry, a disabled view matches neither and shows no background.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wayForeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, d);

        v.setBackground(stateListDrawable);
    }

    /**
     * Draws a gradient outline. A rounded linear gradient runs bottom-left to top-right, blue then
     * green twice, so the second half is solid green. Over it sits a bgSecondary fill inset 1 dp
     * on every side, which leaves a 1 dp gradient ring. Example: with icon 4 both layers get a 4
     * dp radius.
     */
    public static void showWithCornerLineBg(View v, int icon) {
        if (v == null) {
            return;
        }
        int iconLine = PassportUtils.dpToPx(1f);
        int iconRound = PassportUtils.dpToPx(icon);

        ThemeColors themeColors = ThemeManager.getInstance().getTheme();

        int[] colorList = new int[]{
                PassportUtils.getColorOrZero(themeColors.promoBlueBright),
                PassportUtils.getColorOrZero(themeColors.promoGreenBright),
                PassportUtils.getColorOrZero(themeColors.promoGreenBright)
        };

        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colorList);

        gd1.setCornerRadius(iconRound);
        gd1.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable gd2 = new GradientDrawable();

        gd2.setCornerRadius(iconRound);
        gd2.setColor(PassportUtils.getColorOrZero(themeColors.bgSecondary));

        LayerDrawable d1 = new LayerDrawable(new Drawable[]{gd1, gd2});
        // Index 1 is gd2; the inset lets gd1 show only in the 1 dp border.
        d1.setLayerInset(1, iconLine, iconLine, iconLine, iconLine);

        GradientDrawable wayBackDrawable = new GradientDrawable();

        wayBackDrawable.setColor(PassportUtils.getColorOrZero(themeColors.tintGreen));
        wayBackDrawable.setCornerRadius(iconRound);

        // When pressed, a full tintGreen rounded layer is stacked over the outlined background.
        LayerDrawable wayForeDrawable = new LayerDrawable(new Drawable[]{
                d1,
                wayBackDrawable,
        });

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wayForeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, d1);
        // The empty state set is the catch-all, so disabled views still show the outlined
        // background.
        stateListDrawable.addState(new int[]{}, d1);

        v.setBackground(stateListDrawable);
    }

    /**
     * The corner argument is in dp. Selector 2 gives the promoGreen fill and any other value gives
     * promoBlue. Pressed state adds a shadowFaint layer of the same radius over the fill.
     */
    public static void showWithLiteButtonBg(View v, int corner, int type) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors theme = sThemeManager.getTheme();

        String bgColor = type == 2 ? theme.promoGreen : theme.promoBlue;
        int iconRound = PassportUtils.dpToPx(corner);

        GradientDrawable d = new GradientDrawable();

        d.setCornerRadii(new float[]{
                iconRound, iconRound,
                iconRound, iconRound,
                iconRound, iconRound,
                iconRound, iconRound
        });

        // An unparsable theme color falls back to opaque white for the base fill.
        d.setColor(PassportUtils.parseColor(bgColor, 0xFFFFFFFF));

        GradientDrawable d2 = new GradientDrawable();

        d2.setColor(PassportUtils.getColorOrZero(theme.shadowFaint));
        d2.setCornerRadius(iconRound);

        LayerDrawable wayForeDrawable = new LayerDrawable(new Drawable[]{
                d, d2
        });

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, wayForeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, d);

        v.setBackground(stateListDrawable);
    }

    /**
     * Focus is requested first so getCurrentFocus can return this view. The keyboard is then shown
     * for whichever view holds focus. With no Activity or no focused view, focus still moves but
     * no keyboard is requested.
     */
    public static void showSoftKeyboard(View view, Activity context) {
        if (view != null) {
            view.requestFocus();
            if (context == null || null == context.getCurrentFocus()) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(context.getCurrentFocus(), 0);
            }
        }
    }

    /**
     * Takes the token from the view's own window, so any context holding the view works; the view
     * must be attached to a window to have that token.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Unlike hideKeyboard, this takes the token from the Activity's focused view and returns early
     * when nothing has focus.
     */
    public static void hideSoftkeyboard(Activity context) {
        if (context == null || null == context.getCurrentFocus()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns the full display height in pixels from the resource metrics; ctx must be non-null
     * because it is dereferenced without a check.
     */
    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Defaults the mask to four asterisks; the formatting itself is done in PassportUtils.
     */
    public static String getFormatNumber(String phoneNumber, String area) {
        return getFormatNumber(phoneNumber, area, "****");
    }

    public static String getFormatNumber(String phoneNumber, String area, String mask) {
        return PassportUtils.formatMaskedPhone(phoneNumber, area, mask);
    }

    /**
     * Single-argument variant that takes no area code or mask and delegates to maskMiddleDigits.
     */
    public static String getFormatNumberNew(String phoneNumber) {
        return PassportUtils.maskMiddleDigits(phoneNumber);
    }

    /**
     * Solid bgPrimary color, or white if the theme value fails to parse; style type 4 reaches here
     * through showWithBg.
     */
    public static void setSimpleBg(View v) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        v.setBackgroundColor(PassportUtils.parseColor(themeColors.bgPrimary, Color.WHITE));
    }

    /**
     * Bottom button of a one-button dialog. The radii array holds x,y pairs for top-left,
     * top-right, bottom-right and bottom-left, so only the two bottom corners round by 8 dp. The
     * pressed state swaps bgSecondary for panelGray, and the text color is set from overlayLight2.
     */
    public static void setDialogOneBottomText(TextView textView) {
        if (textView == null) {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        GradientDrawable normalGd = new GradientDrawable();
        normalGd.setColor(PassportUtils.getColorOrZero(themeColors.bgSecondary));
        float cornerRadius = PassportUtils.dpToPx(8f);
        float[] cornerRadii = {0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        normalGd.setCornerRadii(cornerRadii);

        GradientDrawable pressedGd = new GradientDrawable();
        pressedGd.setColor(PassportUtils.getColorOrZero(themeColors.panelGray));
        pressedGd.setCornerRadii(cornerRadii);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGd);
        stateListDrawable.addState(new int[]{}, normalGd);

        textView.setTextColor(PassportUtils.getColorOrZero(themeColors.overlayLight2));
        textView.setBackground(stateListDrawable);
    }

    /**
     * Page color for the area under the login content. Unlike showWithUnderBg, which uses
     * getColorOrZero, it falls back to white on an unparsable value.
     */
    public static void setUndlerLoginBg(View v) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        v.setBackgroundColor(PassportUtils.parseColor(themeColors.bgPage, Color.WHITE));
    }

    /**
     * Solid bgSecondary color with a white fallback; style type 3 reaches here.
     */
    public static void setSimpleLiteBg(View v) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        v.setBackgroundColor(PassportUtils.parseColor(themeColors.bgSecondary, Color.WHITE));
    }

    /**
     * Style type 12: a fixed 12 dp radius on all four corners with a bgBlueWhite fill.
     */
    public static void setEditBgWithAllRound(View v) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(PassportUtils.dpToPx(12f));
        d.setColor(PassportUtils.getColorOrZero(themeColors.bgBlueWhite));
        v.setBackground(d);

    }

    /**
     * Style type 13. The color is picked by isNightMode with the app context instead of from
     * ThemeManager, so it can differ from the current theme's colors.
     */
    public static void setEditDialogBgWithTopRound(View v) {
        if (v == null) {
            return;
        }
        GradientDrawable d = new GradientDrawable();
        float radius = PassportUtils.dpToPx(12f);
        // Only the top-left and top-right pairs are nonzero, so the bottom edge stays square.
        float[] radii = {
                radius, radius,
                radius, radius,
                0, 0,
                0, 0};
        d.setCornerRadii(radii);
        String bgColor = PassportUtils.isNightMode(PassportSdk.getAppContext()) ? "#FF1E2126" : "#FFFFFFFF";
        d.setColor(PassportUtils.getColorOrZero(bgColor));
        v.setBackground(d);
    }

    /**
     * Supplies the 8 dp default, already converted to pixels, for the overload below.
     */
    public static void setLiteBgWithAllRound(View v) {
        setLiteBgWithAllRound(v, PassportUtils.dpToPx(8f));
    }

    /**
     * roundSize is in pixels, not dp, so callers convert before passing it; style type 6 passes
     * the raduis from showBgByType here.
     */
    public static void setLiteBgWithAllRound(View v, int roundSize) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(roundSize);
        d.setColor(PassportUtils.parseColor(themeColors.bgSecondary, Color.WHITE));
        v.setBackground(d);
    }

    /**
     * Supplies the 8 dp default, already converted to pixels, for the overload below.
     */
    public static void setLiteBgWithTopRound(View v) {
        setLiteBgWithTopRound(v, PassportUtils.dpToPx(8f));
    }

    /**
     * Only the top two corners round by roundSize pixels; style type 5 reaches here.
     */
    public static void setLiteBgWithTopRound(View v, int roundSize) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadii(new float[]{
                roundSize, roundSize,
                roundSize, roundSize,
                0, 0,
                0, 0});
        d.setColor(PassportUtils.parseColor(themeColors.bgSecondary, Color.WHITE));
        v.setBackground(d);
    }
    /**
     * ColorStateList picks the first matching state row, so the checked row must come before the
     * empty catch-all. Checked text gets accentDarkGreen and every other state gets shadowMedium.
     */
    private static void setRadioBtnTextColor(TextView textView) {
        if (textView == null) {
            return;
        }
        int[] colors = new int[]{PassportUtils.getColorOrZero(ThemeManager.getInstance().getTheme().accentDarkGreen), PassportUtils.getColorOrZero(ThemeManager.getInstance().getTheme().shadowMedium)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }
    /**
     * When isAllRaduis is false, neither drawable gets radii, so both stay square. When it is
     * true, only the top two corners round by 8 dp, since the array's nonzero values are its first
     * four. Pressed uses panelGray over the bgSecondary normal state, and the text color then
     * follows the checked state.
     */
    public static void setRadioButtonBg(RadioButton rb, boolean isAllRaduis) {
        if (rb == null) {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        GradientDrawable normalGd = new GradientDrawable();
        normalGd.setColor(PassportUtils.getColorOrZero(themeColors.bgSecondary));
        float cornerRadius = PassportUtils.dpToPx(8f);
        float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        if (isAllRaduis)
            normalGd.setCornerRadii(cornerRadii);

        GradientDrawable pressedGd = new GradientDrawable();
        pressedGd.setColor(PassportUtils.getColorOrZero(themeColors.panelGray));
        if (isAllRaduis)
        pressedGd.setCornerRadii(cornerRadii);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGd);
        stateListDrawable.addState(new int[]{}, normalGd);
        rb.setBackground(stateListDrawable);
        setRadioBtnTextColor(rb);
    }
    private static void showWithBg(View v) {
        setSimpleBg(v);
    }

    /**
     * Style type 2: bgPage through getColorOrZero, with no white fallback, unlike
     * setUndlerLoginBg.
     */
    private static void showWithUnderBg(View v) {
        if (v == null) {
            return;
        }
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        v.setBackgroundColor(PassportUtils.getColorOrZero(themeColors.bgPage));
    }

    private static void showWithLiteBg(View v) {
        setSimpleLiteBg(v);
    }

    /**
     * Styles 1 and 7: a RippleDrawable with bgPrimary content and a null mask, so the
     * rippleGreenAlt ripple is bounded by the content drawable.
     */
    public static void showWithPress(View v) {
        if (v == null) {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        ThemeManager sThemeManager = ThemeManager.getInstance();
        ThemeColors themeColors = sThemeManager.getTheme();
        ColorDrawable colorDrawable = new ColorDrawable(PassportUtils.getColorOrZero(themeColors.bgPrimary));

        ColorStateList rippleColors = ColorStateList.valueOf(PassportUtils.getColorOrZero(themeColors.rippleGreenAlt));

        v.setBackground(new RippleDrawable(rippleColors, colorDrawable, null));
    }


    /**
     * The overloads fill in defaults: no bundle, no failure toast, loginType -1 and the
     * fingerprint check on. All of them end in the six-argument form.
     */
    public static void toAccountActivity(Context ctx, int actionId) {
        toAccountActivity(ctx, actionId, false, -1);
    }

    public static void toAccountActivity(Context ctx, int actionId, Bundle bundle) {
        toAccountActivity(ctx, actionId, bundle, false, -1);
    }

    public static void toAccountActivity(Context ctx, int actionId, boolean toastFail, int loginType) {
        toAccountActivity(ctx, actionId, null, toastFail, loginType);
    }

    public static void toAccountActivity(Context ctx, int actionId, Bundle bundle, boolean toastFail, int loginType) {
        toAccountActivity(ctx, actionId, bundle, toastFail, loginType, true);
    }

    /**
     * A null ctx falls back to the application context. setFlags replaces any earlier flags and
     * always sets NEW_TASK, which lets a non-Activity context start the screen. The target is
     * named by a string, so a renamed activity fails only at run time.
     */
    public static void toAccountActivity(Context ctx, int actionId, Bundle bundle, boolean toastFail, int loginType, boolean checkFinger) {
        if (ctx == null) {
            ctx = PassportSdk.getAppContext();
        }
        Intent intent = new Intent();
        intent.setClassName(ctx, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", toastFail);
        intent.putExtra("key_bundle", bundle);
        intent.putExtra("key_check_finger", checkFinger);
        ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * ctx must not be null here. If params fail to parse, the defaults are action 17, loginType
     * -1, no toast and no fingerprint check. If parsing works but key_check_finger is missing, it
     * defaults to true, so a bad string and a missing key give different results. No bundle is set,
     * and NEW_TASK is added only for a non-Activity context. When started from an Activity, the
     * result comes back with request
     * code 0x29a.
     */
    public static void toAccountActivityForMiniProgram(Context ctx, String params) {
        int actionid = 17;
        int loginType = -1;
        boolean toastLoginFialed = false;
        boolean checkFinger = false;

        try {
            JSONObject jsonObject = new JSONObject(params);
            // Example: params {"actionid":5} gives actionid 5, loginType -1, no toast, and the
            // fingerprint check on, since that key is absent.
            actionid = jsonObject.optInt("actionid", 17);
            loginType = jsonObject.optInt("loginType", -1);
            toastLoginFialed = jsonObject.optBoolean("toastLoginFailed", false);
            checkFinger = jsonObject.optBoolean("key_check_finger", true);
        } catch (JSONException e) {
            Logger2.log(TAG, "toAccountActivity params error");
        }
        Intent intent = new Intent();
        intent.setClassName(ctx, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionid);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", toastLoginFialed);
        intent.putExtra("key_check_finger", checkFinger);

        // The branch exists because startActivityForResult needs an Activity, while a non-Activity
        // context can start a screen only with NEW_TASK.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, 0x29a);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Opens the slider check page in PWebViewActivity with the inspection token appended. Lite
     * activities get the bar-less page with H5TYPE 5 in landscape or 2 otherwise; other activities
     * get type 3. The result returns to targetFragment if given, otherwise to targetActivity,
     * which must be non-null because its night mode and strings are read.
     */
    public static void toSlideInspection(PBActivity targetActivity, Fragment targetFragment, int requestCode, String inspectToken, int requestType) {
        boolean isDarkModeValid = PassportUtils.isNightMode(targetActivity);
        Intent intent = new Intent(targetActivity, PWebViewActivity.class);
        if (targetActivity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", (targetActivity.isLandscapeMode() ? 5 : 2));
            String url = "https://security.video.example/static/v2/verifycenter/page/native-slide.html?nobar=1&token=" + inspectToken;
            intent.putExtra("H5URL", isDarkModeValid ? PassportUtils.appendQueryParam(url, PSDK_COMMON_DARK_PARAMS) : url);
        } else {
            intent.putExtra("H5TYPE", 3);
            String url = "https://security.video.example/static/v2/verifycenter/page/native-slide.html?token=" + inspectToken;
            intent.putExtra("H5URL", isDarkModeValid ? PassportUtils.appendQueryParam(url, PSDK_COMMON_DARK_PARAMS) : url);
        }
        intent.putExtra("H5TITLE", targetActivity.getString(StringRes.psdk_slide_title));
        intent.putExtra("inspect_request_type", requestType);
        if (targetFragment != null) {
            targetFragment.startActivityForResult(intent, requestCode);
        } else {
            targetActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Deprecated
    public static void toSlideVerification(Activity activity, Fragment targetFragment, int requestCode) {
        // The response is fetched whatever the login state, but its fields are read only when
        // logged in; otherwise the user id and name stay empty.
        UserInfo.LoginResponse loginResponse = PassportSdk.getCurrentUserInfo().getLoginResponse();
        String userId = "";
        String userName = "";
        if (PassportSdk.isLoggedIn()) {
            userId = loginResponse.getUserId();
            userName = loginResponse.uname;
        }
        // The session id, device fingerprint, device id and qc5 value all go into the captcha URL
        // as plain query parameters.
        String token = LoginSession.getInstance().getSessionId();
        String dfp = DeviceIdUtils.getDfp();
        String deviceId = PassportUtils.getQiyiId();
        String qc5 = ApiClient.getInstance().getQc5();
        String sliderUrl;
        int htype;
        // requestCode 在 1501--1899 之间时使用 nobar 页面
        if (requestCode > 1500 && requestCode < 1900) {
            htype = 2;
            sliderUrl = "https://www.video.example/login/mobile/captcha?nobar=1" + "&uid=" + userId + "&username=" + userName + "&api=" + token + "&dfp=" + dfp
                    + "&device_id=" + deviceId + "&qc5=" + qc5;
        } else {
            htype = 1;
            sliderUrl = "https://www.video.example/login/mobile/captcha" + "?uid=" + userId + "&username=" + userName + "&api=" + token + "&dfp=" + dfp
                    + "&device_id=" + deviceId + "&qc5=" + qc5;
        }

        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra("H5TYPE", htype);
        intent.putExtra("H5URL", sliderUrl);
        intent.putExtra("H5TITLE", activity.getString(StringRes.psdk_slide_title_psdk));
        if (targetFragment != null) {
            targetFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A logged-out user gets onFail("logout"), skipped if callback is null, and nothing starts.
     * Otherwise action 71 starts with a bundle holding the source type, auth cookie, phone number
     * and dayCount as the required item number. The callback is handed to LoginManager before the
     * start.
     */
    public static void toVerifyActivity(Context ctx, int actionFrom, int dayCount, Callback<String> callback) {
        if (!PassportSdk.isLoggedIn()) {
            if (callback != null) {
                callback.onFail("logout");
            }
            return;
        }
        if (ctx == null) {
            ctx = PassportSdk.getAppContext();
        }
        Intent intent = new Intent();
        intent.setClassName(ctx, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", 71);
        Bundle bundle = new Bundle();
        bundle.putInt("SECOND_VERIFY_SOURCE_TYPE", actionFrom);
        bundle.putString("SECOND_VERIFY_AUTH_COOKIE", UserInfoUtils.getAuthCookie());
        bundle.putString("phoneNumber", UserInfoUtils.getPhoneNumber());
        bundle.putInt("PSDK_MUST_VERIFY_ITEM_NUMBER", dayCount);

        intent.putExtra("key_bundle", bundle);
        intent.putExtra("key_check_finger", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LoginManager.getInstance().setCallback(callback);
        ctx.startActivity(intent);
    }

    /**
     * Fails with "logout" when logged out and with "bound" when the account already has a phone
     * number. Only after both checks does it store the callback and show the message dialog built
     * from ActionParams(1, 193) with actionid 3. callback must be non-null, since it is called
     * without a check.
     */
    public static void bindPhoneAndChargeTimes(Context ctx, Callback<String> callback) {
        if (!PassportSdk.isLoggedIn()) {
            callback.onFail("logout");
            return;
        }
        if (!PassportUtils.isEmpty(UserInfoUtils.getPhoneNumber())) {
            callback.onFail("bound");
            return;
        }
        LoginManager.getInstance().setCallback(callback);
        ActionParams params = new ActionParams(1, 193);
        params.put("actionid", "3");
        MsgDialogActivity.show(ctx, params.build());

    }

    /**
     * Starts the activity named by string with params as key_bundle. A null ctx becomes the app
     * context, and NEW_TASK is added only when ctx is not an Activity.
     */
    public static void toUpSmsSelfActivity(Context ctx, Bundle params) {
        if (ctx == null) {
            ctx = PassportSdk.getAppContext();
        }
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.iqiyi.pui.verify.PhoneUpSmsDirectActivity");
        intent.putExtra("key_bundle", params);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Debug builds switch to the alternate tip string. The link color comes from the service API's
     * getLinkTextColor string, or from the theme's badgeGreenDeep when that string is empty.
     */
    public static void buildDefaultProtocolText(Activity activity, TextView textView) {
        String html = activity.getString(StringRes.psdk_login_tip_html);
        if(PassportDebugConfig.isDebug()){
            html = activity.getString(StringRes.psdk_login_tip_html_new);
        }
        String protocolUrl = PassportSdk.getServiceApi().getLinkTextColor();
        buildLinkText(textView, html, PassportUtils.getColorOrZero(
                PassportUtils.isEmpty(protocolUrl) ? ThemeManager.getInstance().getTheme().badgeGreenDeep : protocolUrl));
    }

    /**
     * Parses the HTML, then replaces each URLSpan with a LinkSpan plus a ForegroundColorSpan over
     * the same range, so taps go through the account API and links draw in the given color. Start
     * and end are read before removeSpan, because a removed span has no position. A transparent
     * highlight hides the tap flash, and LinkMovementMethod is what lets a ClickableSpan receive
     * taps.
     */
    public static void buildLinkText(TextView textView, String html, int color) {
        if (textView == null) return;

        Spanned protocolTextSpanned = Html.fromHtml(html);
        // Spanned has no setSpan or removeSpan, so the text is copied into a SpannableString,
        // which keeps the parsed spans.
        SpannableString protocolTextSpannable = new SpannableString(protocolTextSpanned);
        URLSpan[] urlSpans = protocolTextSpannable.getSpans(0, protocolTextSpannable.length(), URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan urlSpan : urlSpans) {

                int start = protocolTextSpannable.getSpanStart(urlSpan);
                int end = protocolTextSpannable.getSpanEnd(urlSpan);

                String urlString = urlSpan.getURL();

                protocolTextSpannable.removeSpan(urlSpan);
                protocolTextSpannable.setSpan(new LinkSpan(urlString), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                protocolTextSpannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        textView.setText(protocolTextSpannable);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that opens its URL through openPage as a webview page with a null title.
     */
    private static class LinkSpan extends ClickableSpan {
        private final String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Bundle args = new Bundle();
            args.putString("action", "webview");
            args.putString("title", null);
            args.putString("url", url);

            PassportSdk.getAccountApi().openPage(args);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
