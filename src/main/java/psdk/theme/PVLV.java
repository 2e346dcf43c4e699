/*
 * A 1dp line drawn in a color that follows the view's state. Its three colors are read from the
 * theme once, at construction, so a later theme change needs a new view.
 */
package psdk.theme;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import passport.settings.PassportUtils;

@Keep
public class PVLV extends View {

    public PVLV(Context context) {
        this(context, null);
    }

    public PVLV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PVLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ThemeColors themeColors = ThemeManager.getInstance().getTheme();

        GradientDrawable unfocusedDrawable = new GradientDrawable();
        unfocusedDrawable.setShape(GradientDrawable.LINE);
        unfocusedDrawable.setStroke(PassportUtils.dpToPx(1f), PassportUtils.getColorOrZero(themeColors.hintTintD));

        GradientDrawable rightDrawable = new GradientDrawable();
        rightDrawable.setShape(GradientDrawable.LINE);
        rightDrawable.setStroke(PassportUtils.dpToPx(1f), PassportUtils.getColorOrZero(themeColors.badgeGreen));

        GradientDrawable wrongDrawable = new GradientDrawable();
        wrongDrawable.setShape(GradientDrawable.LINE);
        wrongDrawable.setStroke(PassportUtils.dpToPx(1f), PassportUtils.getColorOrZero(themeColors.badgeRed));

        // The first matching state wins. A selected view gets badgeRed whether or not it is
        // enabled. An unselected enabled view gets hintTintD, and an unselected disabled one gets
        // badgeGreen. Callers switch the color with setSelected and setEnabled.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_selected}, wrongDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, unfocusedDrawable);
        listDrawable.addState(new int[]{-android.R.attr.state_enabled}, rightDrawable);
        listDrawable.addState(new int[]{}, unfocusedDrawable);
        this.setBackground(listDrawable);
    }
}
