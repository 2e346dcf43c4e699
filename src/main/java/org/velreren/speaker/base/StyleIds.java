/*
 * Holds mutable static ints for styles: two literal numbers and four references into R.style.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Style ids used in the application. */
public final class StyleIds {
    public static int styleId1 = 2131887400;
    public static int styleId2 = 2131887408;

    public static int dialogStyle = R.style.dialog_style;
    public static int loadingDialog = R.style.loading_dialog;
    public static int loadingDialogStyle = R.style.loading_dialog_style;
    public static int tipDialogTheme = R.style.tip_dialog_theme;
}
