package org.velreren.speaker.ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

/** Gives a plain view a touch ripple of one colour, drawn over its content while
 * the view (or the item it sits in) is pressed. */
public final class RippleHelper {

    private RippleHelper() {
    }

    /**
     * Sets a bounded ripple of the given colour as the view's foreground (API 23+; older platforms
     * have no view foreground, so the view stays as it is).
     */
    public static void setRippleColor(int color, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        view.setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE)));
    }
}
