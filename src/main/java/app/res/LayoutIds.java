/*
 * Static holder for layout resource ids; the first three are fixed integers, and the rest are read
 * from the generated R class.
 */
package app.res;

import com.velreren.video.speaker.R;

public final class LayoutIds {
    public static int firstLayout = 2131493647;
    public static int secondLayout = 2131493701;
    public static int thirdLayout = 2131493703;

    public static int MASK_LAYER = R.layout.mask_layer;
    public static int dlnaRateItem = R.layout.dlna_rate_item;
    public static int licenseMaskLayout = R.layout.license_mask_layout;
    public static int sslErrorDialog = R.layout.ssl_error_dialog;
}
