/*
 * Recolors a view's plain color background when apply is called. The background is changed only if
 * it exactly equals one of three fixed page colors and the service API returns a non-empty string
 * for that tier. In that case the ColorDrawable is updated in place.
 */
package psdk.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import passport.api.PassportSdk;

import passport.settings.PassportUtils;

import ui.view.Applicable;

/**
 * 表示背景可以被换肤的View
 */
@Deprecated
@Keep
public class PV extends View implements Applicable {

    public PV(Context context) {
        super(context);
    }

    public PV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void apply() {
        // Backgrounds that are not a ColorDrawable, such as shapes, bitmaps or null, are left
        // untouched.
        final Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable instanceof ColorDrawable) {
            ColorDrawable backDrawable = (ColorDrawable) backgroundDrawable;
            int backgroundColor = backDrawable.getColor();

            // The three strings are fetched on every call. The branches are tried in order, at
            // most one applies, and each compares exact integer color values.
            String pageBgColorForLogin = PassportSdk.getServiceApi().getAuthApi();
            String pageBgColorForUserInfo = PassportSdk.getServiceApi().getUserInfoCopy();
            String pageBgColorForCommon = PassportSdk.getServiceApi().getCommonApi();

            //第一层背景色：#f1f1f1
            if (!PassportUtils.isEmpty(pageBgColorForLogin) && backgroundColor == PassportUtils.getColorOrZero("#f1f1f1")) {
                // After recoloring, a later apply matches again only if the new color happens to
                // equal one of the three fixed values.
                backDrawable.setColor(PassportUtils.getColorOrZero(pageBgColorForLogin));
                //第二层背景色：#e3e3e3
            } else if (!PassportUtils.isEmpty(pageBgColorForUserInfo) && backgroundColor == PassportUtils.getColorOrZero("#e3e3e3")) {
                backDrawable.setColor(PassportUtils.getColorOrZero(pageBgColorForUserInfo));
                //第三层背景色：#f0f0f0
            } else if (!PassportUtils.isEmpty(pageBgColorForCommon) && backgroundColor == PassportUtils.getColorOrZero("#f0f0f0")) {
                backDrawable.setColor(PassportUtils.getColorOrZero(pageBgColorForCommon));
            }
        }
    }
}
