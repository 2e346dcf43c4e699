package vip.res;

import com.velreren.video.speaker.R;

/**
 * Layout ids of the VIP dialogs.
 */
public final class ResLayouts {

    public static int vipTipLayout = R.layout.vip_tip_layout;
}
